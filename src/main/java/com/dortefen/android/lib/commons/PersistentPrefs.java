package com.dortefen.android.lib.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 跨进程的偏好设置: 经 {@link SharedPreferencesProvider} 读写默认的 shared 文件
 */
public class PersistentPrefs {

    /**
     * Static and shared by every call, so setting it again redirects all later reads and writes.
     */
    private static String authority;

    public static void setAuthority(String authority) {
        PersistentPrefs.authority = authority;
    }

    private static Uri uriOf(String type) {
        return Uri.parse("content://" + authority + "/" + type);
    }

    private static Cursor query(Context context, String type, String key, String defValue) {
        // The projection carries arguments, not column names: the key, the default as text, and a
        // trailing null. For example, getInt(ctx, "count") sends {"count", "0", null} to the int
        // URI.
        return context.getContentResolver().query(uriOf(type), new String[] { key, defValue, null }, null, null, null);
    }

    private static void update(Context context, String type, String key, ContentValues values) {
        // Adds the key to the caller's ContentValues, so key and value travel in one update with
        // no selection.
        values.put("key", key);
        context.getContentResolver().update(uriOf(type), values, null, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Cursor cursor = query(context, "boolean", key, String.valueOf(defValue));
        if (cursor == null) {
            return defValue;
        }
        try {
            // Booleans come back as an int column; only 1 reads as true, and any other number
            // reads as false.
            return cursor.moveToFirst() ? cursor.getInt(0) == 1 : defValue;
        } finally {
            cursor.close();
        }
    }

    public static int getInt(Context context, String key) {
        Cursor cursor = query(context, "int", key, "0");
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defValue) {
        Cursor cursor = query(context, "long", key, String.valueOf(defValue));
        if (cursor == null) {
            return defValue;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : defValue;
        } finally {
            cursor.close();
        }
    }

    /**
     * 没有值时得 ""
     */
    public static String getString(Context context, String key) {
        Cursor cursor = query(context, "string", key, "");
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put("value_boolean", value);
        update(context, "boolean", key, values);
    }

    public static void putInt(Context context, String key, int value) {
        ContentValues values = new ContentValues();
        values.put("value_int", value);
        update(context, "int", key, values);
    }

    public static void putLong(Context context, String key, long value) {
        ContentValues values = new ContentValues();
        values.put("value_long", value);
        update(context, "long", key, values);
    }

    public static void putString(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value_string", value);
        update(context, "string", key, values);
    }

    /**
     * sharedName 为空时删默认 shared 文件里的 key
     */
    public static void remove(Context context, String sharedName, String key) {
        // Key and sharedName are sent as selection arguments to the string URI, whatever type the
        // stored value has.
        context.getContentResolver().delete(uriOf("string"), null, new String[] { key, sharedName });
    }
}
