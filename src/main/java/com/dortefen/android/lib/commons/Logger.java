package com.dortefen.android.lib.commons;

import android.util.Log;

/**
 * 旧名字, 同 {@link Logger2}, 另有 android.util.Log 式的 d/i
 */
public class Logger extends Logger2 {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
