package com.dortefen.android.lib.commons;

/**
 * 旧名字, 同 {@link CommonUtils}
 */
public class DensityUtil extends CommonUtils {
}
