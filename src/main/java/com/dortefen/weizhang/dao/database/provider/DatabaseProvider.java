/*
 * Exposes the app's SQLite tables through a content provider: each URI path under one authority
 * names a table, and insert, bulkInsert, query, update and delete resolve it with getTableName and
 * run against the shared TrafficDatabaseHelper obtained in onCreate. Each write opens its own
 * transaction, and afterwards notifyChange on the same URI wakes cursors that query registered
 * with setNotificationUri. applyBatch wraps a whole batch in one outer transaction, so the
 * per-call transactions nest inside it, and a failure in delete or update is then rethrown to the
 * batch instead of being swallowed.
 */
package com.dortefen.weizhang.dao.database.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.dortefen.android.lib.commons.Logger2;

import java.util.ArrayList;

public class DatabaseProvider extends ContentProvider {

    /**
     * Maps URIs with this authority and a single path segment to integer codes; codes 4 and 5 are
     * not registered. Only the bare path matches, so a URI with an appended row id, such as the
     * one insert returns, gives NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_city", 1);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_weather", 2);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_car", 3);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_car_detail", 6);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_query_list", 7);

        uriMatcher.addURI("com.dortefen.weizhang.provider", "data_version", 8);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_message", 9);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_car_beauty", 10);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_car_owner_notice", 11);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_welfare_notification", 12);
        uriMatcher.addURI("com.dortefen.weizhang.provider", "table_illegal_simple_desc", 13);
    }

    /**
     * Turns a URI back into its table name by its match code; every registered path equals its
     * table name. An unmatched URI throws IllegalArgumentException, and since every caller calls
     * this before its try block, that exception reaches the client instead of becoming a null or
     * zero result.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "table_city";
                break;
            case 2:
                tableName = "table_weather";
                break;
            case 3:
                tableName = "table_car";
                break;
            case 6:
                tableName = "table_car_detail";
                break;
            case 7:
                tableName = "table_query_list";
                break;
            case 8:
                tableName = "data_version";
                break;
            case 9:
                tableName = "table_message";
                break;
            case 10:
                tableName = "table_car_beauty";
                break;
            case 11:
                tableName = "table_car_owner_notice";
                break;
            case 12:
                tableName = "table_welfare_notification";
                break;
            case 13:
                tableName = "table_illegal_simple_desc";
                break;
            default:
                throw new IllegalArgumentException("URI:" + uri + " is not matched");
        }
        return tableName;
    }

    /**
     * Set once in onCreate; the database file is opened lazily by the first getWritableDatabase
     * call, which every operation here uses, query included.
     */
    TrafficDatabaseHelper dbHelper;

    /**
     * super.applyBatch dispatches each operation to this provider's insert, update or delete on
     * the same connection, so all of them run inside this one transaction and commit together; on
     * any exception endTransaction rolls all of them back. SQLiteException becomes an
     * OperationApplicationException with no message or cause, while one thrown by super passes
     * through unchanged.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentProviderResult[] results = super.applyBatch(operations);
                // Reached only when every operation returned without throwing; this is what lets
                // endTransaction commit.
                db.setTransactionSuccessful();
                return results;
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            throw new OperationApplicationException();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = getTableName(uri);
        // All rows go in one transaction and insertOrThrow makes a failed row throw, so the whole
        // set rolls back and the SQLiteException becomes -1 with nothing stored. rowid stays -1
        // only for an empty array, which returns -1 without notifying; three rows return 3 after a
        // single notifyChange.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowid = -1;
            int size = -1;
            db.beginTransaction();
            try {
                int valueSize = values.length;
                for (int i = 0; i < valueSize; i++) {
                    rowid = db.insertOrThrow(tableName, null, values[i]);
                }
                size = valueSize;
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (rowid == -1) {
                return -1;
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return size;
        } catch (SQLiteException e) {
            return -1;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int result = 0;
            // Tells whether a caller such as applyBatch already holds a transaction on this
            // connection; then a failure is rethrown so the outer batch sees it, while a
            // standalone delete only logs it, rolls back, returns 0 and still notifies.
            boolean nested = db.inTransaction();
            db.beginTransaction();
            try {
                result = db.delete(tableName, selection, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.error("DatabaseProvider update error", e);
                if (nested) {
                    throw new IllegalStateException(e);
                }
            } finally {
                db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return result;
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /**
     * No MIME types are declared; null is returned for every URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        try {
            // Returns the row URI, so id 5 in table_car gives table_car/5, or null when the insert
            // threw (caught and logged, rowid left at -1) or the database could not be opened.
            // Unlike delete and update, an insert failure is not rethrown inside an outer
            // transaction.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowid = -1;
            db.beginTransaction();
            try {
                rowid = db.insertOrThrow(tableName, null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.error("DatabaseProvider insert error", e);
            } finally {
                db.endTransaction();
            }
            if (rowid == -1) {
                return null;
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowid);
        } catch (SQLiteException e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        // Only fetches the singleton helper; returning true marks the provider as loaded, and no
        // database is opened yet.
        dbHelper = TrafficDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String tableName = getTableName(uri);
        try {
            // Builds a plain SELECT over the resolved table with no grouping or limit; a
            // SQLiteException yields null, so callers must handle a null cursor.
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(tableName);
            Cursor cursor = qb.query(dbHelper.getWritableDatabase(), projection, selection,
                    selectionArgs, null, null, sortOrder);
            // Ties the cursor to the notifyChange calls the write methods make on this same URI,
            // so observers refresh after writes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (SQLiteException e) {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int result = 0;
            // Same nesting rule as delete: inside an outer transaction an error is rethrown as
            // IllegalStateException, otherwise it is logged and 0 rows are reported.
            boolean nested = db.inTransaction();
            db.beginTransaction();
            try {
                result = db.update(tableName, values, selection, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.error("DatabaseProvider update error", e);
                if (nested) {
                    throw new IllegalStateException(e);
                }
            } finally {
                db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return result;
        } catch (SQLiteException e) {
            return 0;
        }
    }
}
