package com.dortefen.android.lib.commons;

/**
 * 旧名字, 同 {@link ToastUtils}
 */
public class ToastUtil extends ToastUtils {
}
