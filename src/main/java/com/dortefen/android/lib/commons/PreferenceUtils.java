/*
 * Pass-through to PersistentPrefs for strings only, so PersistentPrefs.setAuthority must have run
 * first; a missing key reads as an empty string.
 */
package com.dortefen.android.lib.commons;

import android.content.Context;

/**
 * 默认 shared 文件的读写, 经 {@link PersistentPrefs}
 */
public class PreferenceUtils {

    public static String getString(Context context, String key) {
        return PersistentPrefs.getString(context, key);
    }

    public static void saveString(Context context, String key, String value) {
        PersistentPrefs.putString(context, key, value);
    }
}
