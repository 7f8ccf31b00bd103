package com.dortefen.weizhang.utils;

import android.os.Build;

/**
 * Version related utils.
 *
 */
public class VersionUtils {

    /**
     * Checks whether the android version is equal or more than 4.4
     *
     * @return boolean
     */
    public static boolean isKitKatOrLater() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // KITKAT is API level 19, so any SDK_INT of 19 or above returns true.
        return currentApiVersion >= Build.VERSION_CODES.KITKAT;
    }
}
