/*
 * Opens the app's single SQLite file, trafficdb, through one process-wide helper and builds its
 * schema from TableSchemas. A fresh install runs onCreate, which creates every table; a raised
 * DATABASE_VERSION runs onUpgrade, which creates absent tables, adds schema columns missing from
 * five of them with ALTER TABLE, and on SQLiteException drops all tables and recreates them empty.
 * DatabaseProvider gets the helper through getInstance and does all its reads and writes through
 * it.
 */
package com.dortefen.weizhang.dao.database.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.android.lib.commons.Logger2;

import java.util.ArrayList;

/**
 * Helper to manage {@link SQLiteDatabase} that stores data for
 * {@link DatabaseProvider}.
 */
public class TrafficDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Lazily created singleton; getInstance is synchronized so two threads cannot each build a
     * helper, and only the context of the first call is used.
     */
    private static TrafficDatabaseHelper instance;

    public synchronized static TrafficDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Stored in the database file; raising it makes the next open call onUpgrade with the old and
     * new numbers, the only path by which new columns reach existing installs.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * 数据表操作工具类 
     * 作用是简单封装数据表创建语句
     */
    private TableSchemas tableSchemas = new TableSchemas();

    /**
     * Private so getInstance is the only way to obtain a helper; null selects the default cursor
     * factory.
     */
    private TrafficDatabaseHelper(Context context) {
        super(context, "trafficdb", null, DATABASE_VERSION);
    }

    /** 
     * 创建所有表
     * @param db 
     */
    private void createAllTables(SQLiteDatabase db) {
        // Every create statement uses if not exists, so on a populated database existing tables
        // and rows are left as they are; that is why upgradeTables can call this first.
        createWeatherTable(db);
        createCarTable(db);
        createCityTable(db);
        createQueryListTable(db);
        createDataVersionTable(db);
        createMessageTable(db);
        createCarBeautyTable(db);
        createCarOwnerNoticeTable(db);
        createCarDetailTable(db);
        createWelfareNotificationTable(db);
        createIllegalSimpleDescTable(db);

    }

    /**
     * 添加缺失的字段
     * @param db
     * @param tableName
     * @param newColumns
     */
    private void addMissingColumns(SQLiteDatabase db, String tableName, String[] newColumns) {
        // WHERE 0 returns no rows, but the cursor still lists every column of the live table,
        // which is all this needs.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE 0", null);//0 is false
        String[] oldColumns;
        try {
            oldColumns = cursor.getColumnNames();
        } finally {
            cursor.close();
        }
        ArrayList<String> missingColumns = new ArrayList<String>();
        // Names are compared with equals, so the match is case-sensitive; each missing name
        // becomes one ADD COLUMN of type TEXT, and existing rows read NULL in it.
        for (String col : newColumns) {
            if (!containsColumn(oldColumns, col)) {
                missingColumns.add(col);
            }
        }

        for (String columnName : missingColumns) {
            db.execSQL(buildAddColumnSql(tableName, columnName));
        }
    }

    private boolean containsColumn(String[] columns, String target) {
        // A null array counts as no columns, so every target is then treated as missing.
        if (columns == null) {
            return false;
        }

        for (String col : columns) {
            if (col.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除所有的表(根据表名)
     * @param db
     */
    private static void dropAllTables(SQLiteDatabase db) {
        // Drops the eleven tables by name, skipping absent ones; a table left out of this list
        // would survive the reset with its old columns.
        db.execSQL("drop table if exists table_weather;");
        db.execSQL("drop table if exists table_car;");
        db.execSQL("drop table if exists table_city;");
        db.execSQL("drop table if exists table_car_detail;");
        db.execSQL("drop table if exists data_version;");
        db.execSQL("drop table if exists table_message;");
        db.execSQL("drop table if exists table_car_beauty;");
        db.execSQL("drop table if exists table_car_owner_notice;");
        db.execSQL("drop table if exists table_welfare_notification;");
        db.execSQL("drop table if exists table_query_list;");
        db.execSQL("drop table if exists table_illegal_simple_desc;");
    }

    /** ---------------------------creat table---------------- **/
    private void createDataVersionTable(SQLiteDatabase db) {
        // Concatenates the table name with getColumnDefinitions, producing for example "create
        // table if not exists data_version ( _id integer primary key autoincrement, ...);" with
        // columns in HashMap order.
        String createSql = "create table if not exists data_version"
                + tableSchemas
                        .getColumnDefinitions("data_version");
        db.execSQL(createSql);
    }

    private void createMessageTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_message"
                + tableSchemas.getColumnDefinitions("table_message");
        db.execSQL(createSql);
    }

    /**
     * 创建weather表
     * @param db
     */
    private void createWeatherTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_weather"
                + tableSchemas.getColumnDefinitions("table_weather");
        db.execSQL(createSql);
    }

    private void createCarTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_car"
                + tableSchemas.getColumnDefinitions("table_car");
        db.execSQL(createSql);
    }

    private void createCityTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_city"
                + tableSchemas.getColumnDefinitions("table_city");
        db.execSQL(createSql);
    }

    private void createCarDetailTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_car_detail"
                + tableSchemas
                        .getColumnDefinitions("table_car_detail");
        db.execSQL(createSql);
    }

    private void createQueryListTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_query_list"
                + tableSchemas
                        .getColumnDefinitions("table_query_list");
        db.execSQL(createSql);
    }

    private void createCarBeautyTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_car_beauty"
                + tableSchemas.getColumnDefinitions("table_car_beauty");
        db.execSQL(createSql);
    }

    private void createCarOwnerNoticeTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_car_owner_notice"
                + tableSchemas
                        .getColumnDefinitions("table_car_owner_notice");
        db.execSQL(createSql);
    }

    private void createWelfareNotificationTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_welfare_notification"
                + tableSchemas
                        .getColumnDefinitions("table_welfare_notification");
        db.execSQL(createSql);
    }

    private void createIllegalSimpleDescTable(SQLiteDatabase db) {
        String createSql = "create table if not exists table_illegal_simple_desc"
                + tableSchemas
                        .getColumnDefinitions("table_illegal_simple_desc");
        db.execSQL(createSql);
    }

    /**
     * 升级表
     * @param db
     */
    private void upgradeTables(SQLiteDatabase db) {
        // Creates absent tables first so addMissingColumns never queries a table that does not
        // exist; only the five tables below gain new columns, the other six keep the columns they
        // were created with.
        createAllTables(db);
        addMissingColumns(db, "table_message",
                tableSchemas.getColumnNames("table_message"));
        addMissingColumns(db, "table_car_detail",
                tableSchemas.getColumnNames("table_car_detail"));
        addMissingColumns(db, "table_city",
                tableSchemas.getColumnNames("table_city"));
        addMissingColumns(db, "table_query_list",
                tableSchemas.getColumnNames("table_query_list"));
        addMissingColumns(db, "table_car",
                tableSchemas.getColumnNames("table_car"));

    }

    /**
     * 格式为:"ALTER TABLE table_sn ADD COLUMN column_sn TEXT"
     * @param tableName
     * @param columnName
     * @return
     */
    public String buildAddColumnSql(String tableName, String columnName) {
        // No type other than TEXT and no default value are ever written.
        StringBuilder buffer = new StringBuilder();
        buffer.append("ALTER TABLE ").append(tableName);
        buffer.append(" ADD COLUMN ").append(columnName);
        buffer.append(" TEXT");
        return buffer.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Exceptions are logged and swallowed, so SQLiteOpenHelper still records the new version
        // even if some tables were not created; a later upgrade would create them through
        // createAllTables.
        try {
            Logger2.info("DatabaseOpenHelper onCreate");
            createAllTables(db);
        } catch (Exception e) {
            Logger2.error("DatabaseOpenHelper onCreate error", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.info("DatabaseOpenHelper oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        try {
            Logger2.info("DatabaseOpenHelper onUpgrade success");
            // Databases older than version 2 lose table_car_detail and its rows here;
            // upgradeTables then recreates it empty with the current schema.
            if (oldVersion < 2) {
                db.execSQL("drop table if exists table_car_detail;");
            }

            upgradeTables(db);
        } catch (SQLiteException e) {
            Logger2.error("DatabaseOpenHelper onUpgrade error at " + oldVersion, e);
            dropAllTables(db);
            onCreate(db);
        }
    }
}
