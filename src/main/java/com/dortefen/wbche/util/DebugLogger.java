package com.dortefen.wbche.util;

/**
 * Log calls of the screens that use this name; they go to Logger2, which applies the log level.
 */
public class DebugLogger {
    public static void log(String msg) {
        Logger2.logDebug(msg);
    }
}
