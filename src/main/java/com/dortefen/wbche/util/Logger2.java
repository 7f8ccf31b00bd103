/*
 * Thin wrapper over android.util.Log under one tag, filtered by a level from AppDefaults. Debug
 * needs level 2 or more, info 3, error 5, so level 3 prints debug and info but not error.
 */
package com.dortefen.wbche.util;

import android.util.Log;

import com.dortefen.weizhang.common.AppDefaults;

public class Logger2 {
    /**
     * Read once when the class loads, so later changes to the default are not seen.
     */
    private static int level = AppDefaults.getDefaultCode();

    public static void logDebug(String msg) {
        if ( level >= 2 ) {
            Log.d("xgo", msg);
        }
    }

    public static void logInfo(String msg) {
        if ( level >= 3 ) {
            Log.i("xgo", msg);
        }
    }

    public static void logError(String msg) {
        if ( level >= 5 ) {
            Log.e("xgo", msg);
        }
    }
}
