package com.bj58.android.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UtilsDb {
    public static void exeMultiLineSql(SQLiteDatabase db, String sql) {
        // Every ';' ends a statement, so the text must not contain ';' inside literals or trigger
        // bodies; blank pieces, such as the one after a trailing ';', are skipped.
        String[] sqls = sql.split(";");
        for (int i = 0; i < sqls.length; i++) {
            if (!TextUtils.isEmpty(sqls[i].trim())) {
                db.execSQL(sqls[i]);
            }
        }
    }

    public static void getContentValue(Cursor cursor, OnGetContentValueListener listener) {
        if (cursor != null) {
            try {
                String[] fieldNames = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    try {
                        for (int i = 0; i < fieldNames.length; i++) {
                            int colId = cursor.getColumnIndex(fieldNames[i]);
                            // NULL and BLOB columns match no case and are left out of the
                            // ContentValues.
                            switch (cursor.getType(colId)) {
                                case Cursor.FIELD_TYPE_INTEGER: {
                                    values.put(fieldNames[i], cursor.getLong(colId));
                                    break;
                                }
                                case Cursor.FIELD_TYPE_FLOAT: {
                                    values.put(fieldNames[i], cursor.getFloat(colId));
                                    break;
                                }
                                case Cursor.FIELD_TYPE_STRING: {
                                    values.put(fieldNames[i], cursor.getString(colId));
                                    break;
                                }
                            }
                        }
                        // Called once per row, each time with a fresh ContentValues.
                        listener.onGetContentValue(values);
                    } catch (Throwable e) {
                        L.e(e);
                        // Any failure, including one thrown by the listener, stops the loop and is
                        // rethrown as SQLiteException; the finally block still closes the cursor.
                        throw new SQLiteException("读取db数据出错！，" + e.toString());
                    }
                }
            } finally {
                if (cursor != null) {
                    // The cursor is always closed here, so the caller must not use it afterward.
                    cursor.close();
                }
            }
        }
    }

    public interface OnGetContentValueListener {
        void onGetContentValue(ContentValues contentValue);
    }

    /**
     * @param tableName 要查询的表名
     * @param database  数据库
     * @return 表中列的集合
     */
    public static List<String> getTableColoums(String tableName, SQLiteDatabase database) {
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            // Column 1 of each table_info row is the column name. The name is concatenated into
            // the SQL, so it must be a plain table identifier. An unknown table gives an empty
            // list, and on error the exception is logged and the partial list is returned.
            cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(1));
            }
        } catch (Throwable e) {
            L.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public interface TransactionListener {
        void onTransaction(SQLiteDatabase db);
    }

    /**
     * Static synchronized, so calls serialize on the UtilsDb class across threads. If the listener
     * throws, setTransactionSuccessful is skipped, endTransaction rolls back, and the exception
     * propagates; a null db does nothing.
     */
    public synchronized static void runInTransaction(SQLiteDatabase db, TransactionListener listener) {
        if (null != db) {
            try {
                db.beginTransaction();
                listener.onTransaction(db);
                db.setTransactionSuccessful();
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }
}
