/*
 * Gives access to SharedPreferences reads and writes of boolean, int, long and string values
 * through a ContentProvider. The value type comes from the URI path segment matched by uriMatcher.
 * query returns a one-column cursor holding the stored value or the caller's default; update
 * writes one key taken from ContentValues; delete removes one key. Each of them may name a
 * preferences file or fall back to defaultSharedName.
 */
package com.alnolin.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class SharedPreferencesProvider extends ContentProvider {

	static final String AUTHORITY = "com.alnolin.utils.sharedpreferencesprovider";

	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(AUTHORITY, "boolean", 1);
		uriMatcher.addURI(AUTHORITY, "int", 2);
		uriMatcher.addURI(AUTHORITY, "long", 3);
		uriMatcher.addURI(AUTHORITY, "string", 4);
	}

	private static String defaultSharedName = "";

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {

		String shareName = defaultSharedName;
		// Index 0 holds the key to remove and index 1 an optional preferences file name.
		if (selectionArgs.length >= 2 && !TextUtils.isEmpty(selectionArgs[1])) {
			shareName = selectionArgs[1];
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences(
				shareName, Context.MODE_PRIVATE).edit();
		editor.remove(selectionArgs[0]);
		editor.commit();
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The framework passes the projection array as the second argument, so callers put the key at
	 * index 0, the default at index 1 and an optional file name at index 2.
	 */
	@Override
	public Cursor query(Uri uri, String[] selectionArgs, String sortOrder,
			String[] arg3, String arg4) {
		String shareName = defaultSharedName;
		if (selectionArgs.length >= 3 && !TextUtils.isEmpty(selectionArgs[2])) {
			shareName = selectionArgs[2];
		}
		SharedPreferences sp = getContext().getSharedPreferences(shareName,
				Context.MODE_PRIVATE);
		MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
		Object[] value = new Object[1];
		try {
			switch (uriMatcher.match(uri)) {
			case 1:
				// The cursor row holds a number, so booleans come back as 1 or 0; any default
				// other than "true", in any letter case, reads as false.
				boolean valueBoolean = Boolean.parseBoolean(selectionArgs[1]);
				if (sp.getBoolean(selectionArgs[0], valueBoolean)) {
					value[0] = 1;
				} else {
					value[0] = 0;
				}
				break;
			case 2:
				int valueInt = 0;
				try {
					// A default that cannot be parsed falls back to 0; for example, a default of
					// "abc" for a missing key returns 0.
					valueInt = Integer.parseInt(selectionArgs[1]);
				} catch (Exception e) {
				}
				value[0] = sp.getInt(selectionArgs[0], valueInt);
				break;
			case 3:
				long valueLong = 0;
				try {
					valueLong = Long.parseLong(selectionArgs[1]);
				} catch (Exception e) {
				}
				value[0] = sp.getLong(selectionArgs[0], valueLong);
				break;
			case 4:
				value[0] = sp.getString(selectionArgs[0], selectionArgs[1]);
				break;
			default:
				// An unmatched URI yields a null cursor rather than an empty one.
				return null;
			}
			cursor.addRow(value);
			return cursor;
		} catch (Exception e) {
			Log.w("SharedPreferencesProvider", "query failed for " + uri, e);
			return null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Writes read the file name, key and typed value from ContentValues under fixed keys such
		// as "value_int".
		String shareName = values.getAsString("shared_name");
		if (TextUtils.isEmpty(shareName)) {
			shareName = defaultSharedName;
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences(
				shareName, Context.MODE_PRIVATE).edit();
		String key = values.getAsString("key");
		// An unmatched URI puts nothing but still commits and reports 1 row.
		switch (uriMatcher.match(uri)) {
		case 1:
			editor.putBoolean(key, values.getAsBoolean("value_boolean"));
			break;
		case 2:
			editor.putInt(key, values.getAsInteger("value_int"));
			break;
		case 3:
			editor.putLong(key, values.getAsLong("value_long"));
			break;
		case 4:
			editor.putString(key, values.getAsString("value_string"));
		}
		editor.commit();
		return 1;
	}
}
