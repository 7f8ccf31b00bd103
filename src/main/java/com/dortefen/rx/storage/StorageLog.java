/*
 * Logs storage messages under one fixed tag, at debug or error level; a null message appears as
 * "null".
 */
package com.dortefen.rx.storage;

import android.util.Log;

public class StorageLog {

    private static final String TAG = "RxStorage";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
