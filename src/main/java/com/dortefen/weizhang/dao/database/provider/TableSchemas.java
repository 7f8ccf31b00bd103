/*
 * Holds an in-memory schema for every table of the app's database: a map from table name to a map
 * of column name to SQL type clause, filled once by the constructor. TrafficDatabaseHelper turns
 * these maps into CREATE TABLE statements through getColumnDefinitions and into the expected
 * column list for its upgrade through getColumnNames. Both lookups iterate a HashMap, so the
 * column order they produce is unspecified and can differ from the order of the put calls.
 */
package com.dortefen.weizhang.dao.database.provider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 此类中定义的是所有表的列字段。
 */
public class TableSchemas {

    /**
     * Fills the schemas of all eleven tables before the object can be used; the field initializer
     * of tables runs before this body, so the map already exists when the define methods write
     * into it.
     */
    public TableSchemas() {
        defineAllTables();
    }

    /**
     * Keys must equal the table names DatabaseProvider and TrafficDatabaseHelper use, such as
     * table_car; each inner map's value is the text placed right after its column name in CREATE
     * TABLE.
     */
    private final HashMap<String, HashMap<String, String>> tables = new HashMap<String, HashMap<String, String>>();

    /**
     * Order has no effect on the result, since each method writes under its own key; calling this
     * again would replace every inner map with a fresh equal one.
     */
    private void defineAllTables() {
        defineCarBeautyTable();
        defineCarTable();
        defineCityTable();
        defineCarDetailTable();
        defineCarOwnerNoticeTable();
        defineDataVersionTable();
        defineMessageTable();
        defineQueryListTable();
        defineWeatherTable();
        defineWelfareNotificationTable();
        defineIllegalSimpleDescTable();
    }

    private void defineWeatherTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // The inner map is registered before it is filled; tables holds the same reference, so the
        // later puts are still seen. Like every table here, it starts with _id as an autoincrement
        // primary key.
        tables.put("table_weather", columns);

        columns.put("_id", "integer primary key autoincrement");
        columns.put("dataversion", "TEXT");
        columns.put("update_time", "TEXT");
        columns.put("aqi", "TEXT");
        columns.put("qualiy", "TEXT");
        columns.put("suggestion", "TEXT");
        columns.put("pm2_5", "TEXT");
        columns.put("pm10", "TEXT");
        columns.put("so2", "TEXT");
        columns.put("no2", "TEXT");
        columns.put("weather_type", "TEXT");
        columns.put("weather_desc", "TEXT");
        columns.put("tem1", "TEXT");
        columns.put("tem2", "TEXT");
        columns.put("wind", "TEXT");
        columns.put("tomorrow", "TEXT");
        columns.put("today", "TEXT");
        columns.put("cleancar", "TEXT");
    }

    private void defineCarTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // Part of the upgrade set in TrafficDatabaseHelper.upgradeTables, so a column added here
        // is appended to existing databases on the next version raise, but always with type TEXT
        // whatever type is written here.
        tables.put("table_car", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("remote_id", "INTEGER");
        columns.put("car_initials", "TEXT");
        columns.put("car_name", "TEXT");
        columns.put("car_pic", "TEXT");
        columns.put("car_parent_id", "INTEGER");
        columns.put("car_blong_type", "INTEGER");
        columns.put("car_is_hot", "INTEGER");
    }

    private void defineCityTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // Also in the upgrade set, so new columns reach existing installs as TEXT columns.
        tables.put("table_city", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("dataversion", "TEXT");
        columns.put("cityid", "INTEGER");
        columns.put("isprovince", "INTEGER");
        columns.put("cityname", "TEXT");
        columns.put("abbreviation", "TEXT");
        columns.put("type", "TEXT");
        columns.put("isopen", "INTEGER");
        columns.put("belongcity", "INTEGER");
        columns.put("shortname", "TEXT");
        columns.put("carprefix", "TEXT");
        columns.put("appendtype", "TEXT");
        columns.put("cartype", "TEXT");
    }

    private void defineCarDetailTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // In the upgrade set as well; in addition onUpgrade drops and recreates this whole table
        // for databases older than version 2.
        tables.put("table_car_detail", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("dataversion", "TEXT");
        //统一使用carid
        columns.put("carid", "INTEGER");
        columns.put("untreatedcount", "TEXT");
        columns.put("car_cities_id", "TEXT");
        columns.put("car_city_blongkeys", "TEXT");
        columns.put("car_cities_name", "TEXT");
        columns.put("car_type", "TEXT");
        columns.put("choosed_car_type", "TEXT");
        columns.put("type", "TEXT");
        columns.put("cityid", "INTEGER");
        columns.put("platenum", "TEXT");
        columns.put("enginenum", "TEXT");
        columns.put("vin", "TEXT");
        columns.put("carlibid", "INTEGER");
        columns.put("carlibpic", "TEXT");
        columns.put("illegalcount", "INTEGER");
        columns.put("illegalmoney", "INTEGER");
        columns.put("illegalpoints", "INTEGER");
        columns.put("comment", "TEXT");
        columns.put("password", "TEXT");
        columns.put("username", "TEXT");
        columns.put("appendtype", "TEXT");
        columns.put("carclassid", "TEXT");
        columns.put("carclassname", "TEXT");
        columns.put("daiban", "INTEGER");
    }

    private void defineQueryListTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // Largest schema; in the upgrade set, so columns added here reach existing tables, typed
        // TEXT there.
        tables.put("table_query_list", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("count", "INTEGER");
        columns.put("untreatedcount", "INTEGER");
        columns.put("illegalpoints", "INTEGER");
        columns.put("illegalmoney", "INTEGER");
        columns.put("carid", "INTEGER");

        columns.put("id", "INTEGER");
        columns.put("ciytid", "INTEGER");
        columns.put("city", "TEXT");
        columns.put("address", "INTEGER");
        columns.put("illegalact", "TEXT");
        columns.put("illegalactid", "INTEGER");
        columns.put("points", "INTEGER");
        columns.put("breakdate", "INTEGER");
        columns.put("isdeal", "INTEGER");
        columns.put("dealdate", "TEXT");
        columns.put("cartype", "INTEGER");
        columns.put("carnum", "TEXT");
        columns.put("identification", "TEXT");
        columns.put("enginenumber", "INTEGER");
        columns.put("organization", "INTEGER");
        columns.put("organizationid", "INTEGER");
        columns.put("orderid", "TEXT");
        columns.put("parties", "INTEGER");
        columns.put("dealgov", "TEXT");
        columns.put("money", "TEXT");
        columns.put("license", "TEXT");
        columns.put("ispay", "INTEGER");
        columns.put("paydate", "TEXT");
        columns.put("device", "TEXT");
        columns.put("pic", "TEXT");
        columns.put("monitorid", "INTEGER");
        columns.put("lng", "TEXT");
        columns.put("lat", "TEXT");
        columns.put("illegalshortact", "TEXT");
        columns.put("illegalnumber", "TEXT");
        columns.put("punishid", "TEXT");
        columns.put("daibanzhuangtai", "TEXT");
    }

    private void defineCarBeautyTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // LONG is not a SQLite type keyword; under SQLite's affinity rules a declared type
        // containing none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC
        // affinity. This table is outside the upgrade set, so a column added here appears only in
        // newly created databases.
        tables.put("table_car_beauty", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("car_beauty_id", "LONG");
        columns.put("time", "LONG");
        columns.put("title", "TEXT");
        columns.put("title_img", "TEXT");
        columns.put("content", "TEXT");
    }

    private void defineCarOwnerNoticeTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // Outside the upgrade set; on an existing database createAllTables skips it because of if
        // not exists, so its column list stays as first created.
        tables.put("table_car_owner_notice", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("car_owner_notice_id", "LONG");
        columns.put("time", "LONG");
        columns.put("title", "TEXT");
        columns.put("title_img", "TEXT");
        columns.put("content", "TEXT");
        columns.put("description", "TEXT");
        columns.put("target_title", "TEXT");
        columns.put("type", "TEXT");
        columns.put("target_url", "TEXT");
        columns.put("native_action", "TEXT");
    }

    private void defineDataVersionTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // Outside the upgrade set; its columns are fixed once the table exists.
        tables.put("data_version", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("city_version", "TEXT");
        columns.put("car_version", "TEXT");
        columns.put("weather_version", "TEXT");
    }

    private void defineMessageTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // In the upgrade set; it is the first table addMissingColumns checks.
        tables.put("table_message", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("mesid", "INTEGER");
        columns.put("title", "TEXT");
        columns.put("url", "TEXT");
        columns.put("content", "TEXT");
        columns.put("type", "INTEGER");
        columns.put("c_date", "TEXT");
        columns.put("jump", "TEXT");
        columns.put("l_title", "TEXT");
        columns.put("pushsource", "TEXT");
    }

    private void defineWelfareNotificationTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // Outside the upgrade set; new columns here only reach fresh installs or a full reset
        // after a failed upgrade.
        tables.put("table_welfare_notification", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("welfare_notification_id", "LONG");
        columns.put("welfare_notification_user_id", "TEXT");
        columns.put("welfare_notification_read", "INTEGER");
    }

    private void defineIllegalSimpleDescTable() {
        HashMap<String, String> columns = new HashMap<String, String>();
        // Outside the upgrade set; carid here is declared LONG, so it gets NUMERIC affinity, while
        // other tables declare carid as INTEGER.
        tables.put("table_illegal_simple_desc", columns);
        columns.put("_id", "integer primary key autoincrement");
        columns.put("statusmsg", "TEXT");
        columns.put("statuscode", "INTEGER");
        columns.put("digest122", "TEXT");
        columns.put("cityid", "INTEGER");
        columns.put("carid", "LONG");
        columns.put("islocal", "INTEGER");
    }

    /**
     * Builds the parenthesised column list that follows a table name in CREATE TABLE. For columns
     * a INTEGER and b TEXT it appends " (", " a INTEGER", ", ", " b TEXT", ", ", then drops the
     * last two characters and adds ");", giving " ( a INTEGER,  b TEXT);". tableName must be a
     * registered key, otherwise columns is null and entrySet throws NullPointerException.
     */
    public String getColumnDefinitions(String tableName) {
        HashMap<String, String> columns = tables.get(tableName);
        Set<Map.Entry<String, String>> keySet = columns.entrySet();
        Iterator<Map.Entry<String, String>> iterator = keySet.iterator();
        StringBuilder sb = new StringBuilder();
        String splitChar = " (";
        // the separator is appended once more after the last column and trimmed below
        while (true) {
            sb.append(splitChar);
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(" " + key + " " + value);
            splitChar = ", ";
        }
        // With at least one column the trailing separator is ", "; for an empty map it would still
        // be " (", so only ");" would remain.
        int lengthOfSplitter = splitChar.length();
        sb.delete(sb.length() - lengthOfSplitter, sb.length());
        sb.append(");");
        return sb.toString();
    }

    /**
     * 获取所有的字段
     * @param tableName
     * @return
     */
    public String[] getColumnNames(String tableName) {
        // Returns every key, _id included, in HashMap order; the helper compares these against the
        // live table's columns. An unknown name makes columns null and keySet throws
        // NullPointerException.
        HashMap<String, String> columns = tables.get(tableName);
        Set<String> keySet = columns.keySet();
        return keySet.toArray(new String[0]);
    }
}
