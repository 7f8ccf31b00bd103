package com.dortefen.wbche.util;

/**
 * Log calls of the screens that use this name; they go to Logger2, which applies the log level.
 */
public class LogUtil {
    public static void logInfo(String msg) {
        Logger2.logInfo(msg);
    }

    public static void logDebug(String msg) {
        Logger2.logDebug(msg);
    }
}
