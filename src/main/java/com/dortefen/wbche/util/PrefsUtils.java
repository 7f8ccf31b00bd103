/*
 * Static access to one private SharedPreferences file, looked up from the application context on
 * every call. Readers return an empty string or zero for missing keys. Writers use commit, which
 * blocks the calling thread until the value is written.
 */
package com.dortefen.wbche.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.weizhang.Application;

public class PrefsUtils {
    public static SharedPreferences getPrefs() {
        return Application.getAppContext().getSharedPreferences("sp_58che", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static long getLong(String key) {
        // A key never written also returns 0, so it cannot be told apart from a stored 0.
        // HomeTipsTask depends on that for tips that were never cancelled.
        return getPrefs().getLong(key, 0);
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }
}
