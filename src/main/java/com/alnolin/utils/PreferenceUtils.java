/*
 * Reads and writes settings through SharedPreferencesProvider, so each call is a ContentResolver
 * round trip addressed by a value type. Reads pass the key and a default in the projection array,
 * and writes send the key inside the ContentValues next to a typed value column.
 */
package com.alnolin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 跨进程的设置: 经 {@link SharedPreferencesProvider} 读写
 */
public class PreferenceUtils {

	private static Uri uriOf(String type) {
		return Uri.parse("content://" + SharedPreferencesProvider.AUTHORITY + "/" + type);
	}

	private static void update(Context context, String type, String key, ContentValues values) {
		values.put("key", key);
		context.getContentResolver().update(uriOf(type), values, null, null);
	}

	public static boolean getBoolean(Context context, String key) {
		Cursor cursor = context.getContentResolver().query(uriOf("boolean"), new String[] { key, "false", null }, null, null, null);
		if (cursor == null) {
			return false;
		}
		try {
			// Only an int of exactly 1 counts as true, and an empty cursor gives false; finally
			// closes the cursor on every path.
			return cursor.moveToFirst() && cursor.getInt(0) == 1;
		} finally {
			cursor.close();
		}
	}

	public static String getString(Context context, String key, String defValue) {
		Cursor cursor = context.getContentResolver().query(uriOf("string"), new String[] { key, defValue, null }, null, null, null);
		if (cursor == null) {
			return defValue;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : defValue;
		} finally {
			cursor.close();
		}
	}

	public static void putBoolean(Context context, String key, boolean value) {
		ContentValues values = new ContentValues();
		values.put("value_boolean", value);
		update(context, "boolean", key, values);
	}

	public static void putString(Context context, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("value_string", value);
		update(context, "string", key, values);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static void saveString(Context context, String key, String value) {
		putString(context, key, value);
	}
}
