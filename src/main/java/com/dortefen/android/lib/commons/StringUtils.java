package com.dortefen.android.lib.commons;

/**
 * 旧名字, 同 {@link StringUtils2}
 */
public class StringUtils extends StringUtils2 {
}
