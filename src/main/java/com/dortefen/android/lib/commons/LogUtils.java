/*
 * Adds error, which logs through Log.e and writes a null message as "null".
 */
package com.dortefen.android.lib.commons;

import android.util.Log;

/**
 * 旧名字, 同 {@link Logger2}
 */
public class LogUtils extends Logger2 {

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
