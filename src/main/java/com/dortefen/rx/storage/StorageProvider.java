/*
 * Exposes named preference storages to other processes through a ContentProvider whose URI path
 * carries the storage name, mode, key, default value and value. query reads one key and returns a
 * one-row cursor; update writes the value from the path; delete removes the key; insert and
 * getType return null. Each operation parses the URI, then uses the SharedPrefStorage cached in
 * SharedPrefManager under that name, creating and caching one if absent.
 */
package com.dortefen.rx.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dortefen.rx.storage.impl.prefs.SharedPrefManager;
import com.dortefen.rx.storage.impl.prefs.SharedPrefStorage;

import java.util.List;

/**
 * 提供跨进程的存储管理 ContentProvider
 */

public class StorageProvider extends ContentProvider {

    /**
     * Column order matches the row built in query: key, value, storage name.
     */
    private static final String[] PROJECTION = new String[] {"KEY", "VALUE", "SPNAME"};

    class UriParams {
        String spName;
        String key;
        String value;
        String defaultValue;
        int mode;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[]
            selectionArgs, String sortOrder) {
        UriParams params = parseUri(uri);
        if (params == null || getContext() == null) {
            return null;
        }
        SharedPrefStorage storage = getStorage(params.spName, params.mode);
        if (storage == null) {
            return null;
        }
        // A missing key gives params.defaultValue, taken from the fifth path segment.
        String value = storage.get(params.key, params.defaultValue);
        MatrixCursor matrixCursor = new MatrixCursor(PROJECTION);
        matrixCursor.addRow(new String[] {params.key, value, params.spName});
        return matrixCursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriParams params = parseUri(uri);
        if (params == null || getContext() == null) {
            return 0;
        }
        SharedPrefStorage storage = getStorage(params.spName, params.mode);
        if (storage == null) {
            return 0;
        }
        // Reports 1 when remove succeeds and 0 otherwise, as a row count.
        return storage.remove(params.key) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[]
            selectionArgs) {
        UriParams params = parseUri(uri);
        if (params == null || getContext() == null) {
            return 0;
        }
        SharedPrefStorage storage = getStorage(params.spName, params.mode);
        if (storage == null) {
            return 0;
        }
        // Writes params.value, read from the sixth path segment, and returns 1 if put reports
        // success.
        return storage.put(params.key, params.value) ? 1 : 0;
    }

    private UriParams parseUri(Uri uri) {
        // Expected segment order is magic, name, mode, key, default, value.
        List<String> paths = uri.getPathSegments();
        //step 1. path 必须以 存储标记开始
        if (!"magic".equals(paths.get(0))) {
            return null;
        }

        // Example: path magic/cfg/0/k/d/v gives spName cfg, mode 0, key k, default d and value v,
        // while magic/cfg gives mode 1 with key, default and value left blank. A mode segment that
        // isn't a number makes Integer.parseInt throw NumberFormatException.
        UriParams params = new UriParams();
        //step 2. 解析 SharePreference Name
        params.spName = paths.size() > 1 ? paths.get(1) : "";
        //step 3. 解析 SharePreference Mode
        params.mode = paths.size() > 2 ? Integer.parseInt(paths.get(2)) : 1;
        //step 4. 解析 key
        params.key = paths.size() > 3 ? paths.get(3) : "";
        //step 5. 解析 value
        params.value = paths.size() > 5 ? paths.get(5) : "";
        //step 6. 解析默认值
        params.defaultValue = paths.size() > 4 ? paths.get(4) : "";
        return params;
    }

    private SharedPrefStorage getStorage(String name, int mode) {
        // mode only matters when a new storage is created; a cached storage under the same name is
        // returned whatever mode is asked for.
        SharedPrefStorage storage = SharedPrefManager.getInstance().get(name);
        if (storage == null && getContext() != null) {
            storage = new SharedPrefStorage(getContext(), name, mode);
            SharedPrefManager.getInstance().put(name, storage);
        }
        return storage;
    }
}
