/*
 * Stores and reads one boolean flag under the key "actionlog_singled" through PreferenceUtils,
 * passing the caller's Context straight through. The static block records the platform SDK level
 * and falls back to 0 if reading it throws.
 */
package com.alnolin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;

public class ActionLogSettings {

    private final static HashMap<String, SharedPreferences> sharedPrefsCache = new HashMap<String, SharedPreferences>();

    private static int sdkVersion;

    static {
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception nfe) {
            sdkVersion = 0;
        }
    }

    public static void setSingleActionLog(Context context, boolean b) {
        PreferenceUtils.saveBoolean(context, "actionlog_singled", b);
    }

    public static boolean isSingleActionLog(Context context) {
        return PreferenceUtils.getBoolean(context, "actionlog_singled");
    }

}
