package com.dortefen.android.lib.commons;

/**
 * 旧名字, 同 {@link Logger}
 */
public class LogUtil extends Logger {
}
