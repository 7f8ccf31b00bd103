package com.dortefen.wbche.utils;

import com.dortefen.wbche.util.Logger2;

/**
 * Log calls of the screens that use this name; they go to Logger2, which applies the log level.
 */
public class LogUtils {
    public static void log(String msg) {
        Logger2.logDebug(msg);
    }
}
