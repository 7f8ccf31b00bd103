/*
 * Static wrapper over PersistentPrefs for reading, writing and removing values by key. Most
 * methods forward to the PersistentPrefs call of the same name. The overloads without a Context
 * fill in Application.getAppContext(), so that context must be available before they run.
 */
package com.dortefen.weizhang.common;

import android.content.Context;

import com.dortefen.android.lib.commons.PersistentPrefs;
import com.dortefen.weizhang.Application;

/**
 * 全局偏好设置类
 *
 */
public class PreferenceUtils {

    public PreferenceUtils() {
        super();
    }

    public static String getString(Context context, String key) {
        return PersistentPrefs.getString(context, key);
    }

    /**
     * Resolves the application context on every call instead of storing it, so the result matches
     * getString(context, key) called with that context.
     */
    public static String getString(String key) {
        return getString(Application.getAppContext(), key);
    }

    public static void putString(Context context, String key, String value) {
        PersistentPrefs.putString(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PersistentPrefs.putBoolean(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        PersistentPrefs.putInt(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        PersistentPrefs.putLong(context, key, value);
    }

    public static void putString(String key, String value) {
        putString(Application.getAppContext(), key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(Application.getAppContext(), key, value);
    }

    public static int getInt(Context context, String key) {
        return PersistentPrefs.getInt(context, key);
    }

    /**
     * Unlike getInt and getString, this getter takes the default value from the caller and passes
     * it on.
     */
    public static long getLong(Context context, String key, long def) {
        return PersistentPrefs.getLong(context, key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return PersistentPrefs.getBoolean(context, key, def);
    }

    /**
     * Goes through contains, so the result is the boolean stored under key, read without a
     * default.
     */
    public static boolean getBoolean(String key) {
        return contains(Application.getAppContext(), key);
    }

    /**
     * Despite the name, this reads the key as a boolean through PersistentPrefs.getBoolean. It
     * returns the stored value rather than whether the key is present.
     */
    public static boolean contains(Context context, String key) {
        return PersistentPrefs.getBoolean(context, key);
    }

    /**
     * Resolves the application context and delegates to the two-argument remove.
     */
    public static void remove(String key) {
        remove(Application.getAppContext(), key);
    }

    public static void remove(Context context, String key) {
        PersistentPrefs.remove(context, null, key);
    }
}
