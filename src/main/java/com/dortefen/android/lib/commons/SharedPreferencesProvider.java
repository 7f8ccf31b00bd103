/*
 * Exposes SharedPreferences through a ContentProvider, where the URI path (boolean, int, long or
 * string) picks the value type. initialize must run before query or update, because it sets the
 * default file name and builds the UriMatcher that both methods switch on; it also passes the
 * authority to PersistentPrefs. Arguments sit in unusual slots: query reads key, default and file
 * name from projection, delete reads them from selectionArgs, and update reads them from
 * ContentValues.
 */
package com.dortefen.android.lib.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

public class SharedPreferencesProvider extends ContentProvider {

	private static UriMatcher uriMatcher;
    private static String defaultSharedName = "";
    
	/**
	 * The codes registered here (1 boolean, 2 int, 3 long, 4 string) are the cases that query and
	 * update switch on.
	 */
	public static void initialize(String defalutSharedName, String authority) {
        PersistentPrefs.setAuthority(authority);
	    
	    defaultSharedName = defalutSharedName;
	    
	    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	    uriMatcher.addURI(authority, "boolean", 1);
	    uriMatcher.addURI(authority, "int", 2);
	    uriMatcher.addURI(authority, "long", 3);
	    uriMatcher.addURI(authority, "string", 4);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String sharedName = defaultSharedName;
		// selectionArgs[0] is the key, and an optional non-empty selectionArgs[1] names the
		// preferences file.
		if (selectionArgs.length >= 2 && !TextUtils.isEmpty(selectionArgs[1])) {
			sharedName = selectionArgs[1];
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit();
		editor.remove(selectionArgs[0]);
		editor.commit();
		// Returns 1 whether or not the key existed.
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

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	                    String sortOrder) {
		String sharedName = defaultSharedName;
		// projection[0] is the key, projection[1] is the default as text, and an optional
		// non-empty projection[2] is the file name.
		if (projection.length >= 3 && !TextUtils.isEmpty(projection[2])) {
			sharedName = projection[2];
		}
		
		SharedPreferences sp = getContext().getSharedPreferences(sharedName,
		                                                         Context.MODE_PRIVATE);
		
		MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
		Object[] column = new Object[1];
		try {
			switch (uriMatcher.match(uri)) {
				case 1:
					// boolean
					boolean defaultValue = Boolean.parseBoolean(projection[1]);
					// Booleans come back as 1 or 0 in the single value column; for example,
					// projection {"muted", "true"} with no stored key yields 1.
					column[0] = sp.getBoolean(projection[0], defaultValue) ? 1 : 0;
					break;
				case 2:
					// int
					int defaultNumber = 0;
					try {
						defaultNumber = Integer.parseInt(projection[1]);
					}
					catch(Exception ex) {}
					column[0] = sp.getInt(projection[0], defaultNumber);
					break;
				case 3:
					// long
					long defaultNumber2 = 0;
					try {
						defaultNumber2 = Long.parseLong(projection[1]);
					}
					catch(Exception ex) {}
					column[0] = sp.getLong(projection[0], defaultNumber2);
					break;
				case 4:
					// string
					String defaultString = projection[1];
					column[0] = sp.getString(projection[0], defaultString);
					break;
				default:
					// An unknown URI path returns null rather than an empty cursor.
					return null;
			}
			cursor.addRow(column);
			return cursor;
		}
		catch (Exception e) {
		}
		// Reached when any step above throws, for example on a too-short projection or a stored
		// value of another type, so the caller gets null instead of an exception.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
	                  String[] selectionArgs) {
		// The file name comes from shared_name, falling back to the default when empty. The key
		// and the typed value are read from key and value_boolean, value_int, value_long or
		// value_string.
		String sharedName = values.getAsString("shared_name");
		if (TextUtils.isEmpty(sharedName)) {
			sharedName = defaultSharedName;
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit();
		
		String key = values.getAsString("key");
		switch (uriMatcher.match(uri)) {
			case 1:
				// boolean
				boolean b = values.getAsBoolean("value_boolean");
				editor.putBoolean(key, b);
				break;
			case 2:
				// int
				int i = values.getAsInteger("value_int");
				editor.putInt(key, i);
				break;
			case 3:
				// long
				long l = values.getAsLong("value_long");
				editor.putLong(key, l);
				break;
			case 4:
				// string
				String s = values.getAsString("value_string");
				editor.putString(key, s);
				break;
			default:
				// An unmatched URI still commits an empty edit and still returns 1.
				break;
		}
		editor.commit();
		return 1;
	}
	
}
