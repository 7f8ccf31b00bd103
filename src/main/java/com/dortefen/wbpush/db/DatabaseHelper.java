/*
 * Creates and migrates the app's SQLite schema of six tables, currently at version 4, through
 * SQLiteOpenHelper callbacks. A fresh database gets every table in onCreate. An upgrade runs
 * onUpgrade, which adds only the tables introduced after the stored version. A downgrade drops all
 * six tables and rebuilds them through onCreate, losing the stored rows. The private create
 * helpers repeat the column lists used in onCreate, so a column change has to be made in both
 * places. SQL errors are caught and logged through PushUtils2 rather than thrown.
 */
package com.dortefen.wbpush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.wbpush.PushUtils2;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion; onUpgrade only knows steps up to 4.
	 */
	private static final int DATABASE_VERSION = 4;

	public DatabaseHelper(Context context,String databasename)
	{
		super(context , databasename, null, DATABASE_VERSION);
	}
	
	/**
	 * Unlike the other helpers this does not drop first, so it throws if UnReportMessage already
	 * exists. The callers' catch blocks then log the error and skip their remaining statements.
	 */
	private void createUnReportTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE UnReportMessage ("
        		+ "id integer primary key autoincrement,"
        		+ "msgid varchar(128),"
        		+ "data STRING NOT NULL)");
	}

	/**
	 * Dropping before creating means existing rows in both tables are discarded and the tables
	 * come back empty with this column set.
	 */
	private void createTokenAndResponseTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS TokenParameter");
		db.execSQL("CREATE TABLE TokenParameter ("
				+ "id integer primary key autoincrement,"
				+ "appid varchar(128),"
				+ "version integer(64),"
				+ "devid varchar(128),"
				+ "mi varchar(256),"
				+ "gt varchar(256),"
				+ "brand varchar(64),"
				+ "imei varchar(64),"
				+ "mac varchar(64),"
				+ "appver varchar(64),"
				+ "devtmodel varchar(64),"
				+ "osver varchar(64),"
				+ "pn varchar(64))");

		db.execSQL("DROP TABLE IF EXISTS DeviceResponseInfo");
		db.execSQL("CREATE TABLE DeviceResponseInfo ("
				+ "id integer primary key autoincrement,"
				+ "devid varchar(128),"
				+ "msgCode integer(128),"
				+ "msgdesc varchar(256),"
				+ "accessinfo varchar(512),"
				+ "binduser varchar(64))");
	}

	private void createUnCallBackTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS UnCallBackMessage");
		db.execSQL("CREATE TABLE UnCallBackMessage ("
				+ "id integer primary key autoincrement,"
				+ "userid varchar(128),"
				+ "messageid varchar(128),"
				+ "messagecontent varchar(4000),"
				+ "messagetype integer(64),"
				+ "messageoinfos varchar(256),"
				+ "passthrough varchar(64),"
				+ "messagetitle varchar(128),"
				+ "messagedesc varchar(256),"
				+ "messagecontenttype integer(64))");
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// The statements run in order inside one try, so a failure leaves the later tables
		// uncreated. The exception is only logged, not rethrown.
		try {
			db.execSQL("CREATE TABLE TokenParameter ("
					+ "id integer primary key autoincrement,"
					+ "appid varchar(128),"
					+ "version integer(64),"
					+ "devid varchar(128),"
					+ "mi varchar(256),"
					+ "gt varchar(256),"
					+ "brand varchar(64),"
					+ "imei varchar(64),"
					+ "mac varchar(64),"
					+ "appver varchar(64),"
					+ "devtmodel varchar(64),"
					+ "osver varchar(64),"
					+ "pn varchar(64))");

			db.execSQL("CREATE TABLE AliveReportParameter ("
					+ "id integer primary key autoincrement,"
					+ "appid varchar(128),"
					+ "version integer(64),"
					+ "devid varchar(128),"
					+ "userid varchar(128),"
					+ "time integer(64))");
			db.execSQL("CREATE TABLE UnCallBackMessage (id integer primary key autoincrement,userid varchar(128),messageid varchar(128),messagecontent varchar(4000),messagetype integer(64),messageoinfos varchar(256),passthrough varchar(64),messagetitle varchar(128),messagedesc varchar(256),messagecontenttype integer(64))");

			db.execSQL("CREATE TABLE DeviceResponseInfo (id integer primary key autoincrement,devid varchar(128),msgCode integer(128),msgdesc varchar(256),accessinfo varchar(512),binduser varchar(64))");
			db.execSQL("CREATE TABLE HistoryMessage (id integer primary key autoincrement,msgid varchar(128),customer varchar(256),passthrough varchar(64),receivertime integer(64))");
			db.execSQL("CREATE TABLE UnReportMessage (id integer primary key autoincrement,msgid varchar(128),data STRING NOT NULL)");
			PushUtils2.logDebug("DBOpenHelper", "execSQL success:");
		} catch (Exception ex) {
			PushUtils2.logError("DBOpenHelper", "execSQL error:" + ex.toString());
		} 
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try 
		{
			// Dropping all six tables first lets onCreate run without "table already exists"
			// errors; every stored row is lost.
			db.execSQL("DROP TABLE IF EXISTS TokenParameter");
			db.execSQL("DROP TABLE IF EXISTS AliveReportParameter");
			db.execSQL("DROP TABLE IF EXISTS UnCallBackMessage");
			db.execSQL("DROP TABLE IF EXISTS DeviceResponseInfo");
			db.execSQL("DROP TABLE IF EXISTS HistoryMessage");
			db.execSQL("DROP TABLE IF EXISTS UnReportMessage");
		} 
		catch (Exception e) 
		{
			PushUtils2.logError("DBOpenHelper", "onDowngrade error:" + e.toString());
		}
		// Runs even if a DROP failed, in which case onCreate's own catch logs the resulting CREATE
		// error.
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		PushUtils2.logDebug("DBOpenHelper", "onUpgrade oldVersion:"+oldVersion+" newVersion:"+newVersion);
		
		try
		{
		// Each case picks the steps for its pair of oldVersion and newVersion. The breaks sit
		// inside the if branches, so a newVersion with no match in case 1 or 2 falls through to
		// the next case's checks. Example: going from 1 to 4 runs createUnReportTable,
		// createTokenAndResponseTables and createUnCallBackTable, while 3 to 4 runs only
		// createUnCallBackTable.
		switch(oldVersion)
		   {
		       case 1:
		    	   if(newVersion == 2)
		    	   {
		    		   createUnReportTable(db);
		    		   break;
		    	   }
		    	   else if(newVersion == 3)
		    	   {
		    		   createUnReportTable(db);
					   // createTokenAndResponseTables and createUnCallBackTable drop their tables
					   // before creating them, so rows already in those tables are cleared by
					   // these steps.
					   createTokenAndResponseTables(db);
		    		   break;
		    	   }
		    	   else if(newVersion == 4)
				   {
					   createUnReportTable(db);
					   createTokenAndResponseTables(db);
					   createUnCallBackTable(db);
		    		   break;
				   }
		       case 2:
		    	   if(newVersion == 3)
		    	   {
		    		   createTokenAndResponseTables(db);
						   break;
		    	   }
					else if(newVersion == 4)
					{
						createTokenAndResponseTables(db);
						createUnCallBackTable(db);
						break;
					}
		       case 3:
		    	   if(newVersion == 4)
				{
					createUnCallBackTable(db);
					break;
				}
		    	   break;
		       default:
		    	   break;
		   }
		}catch (Exception ex) {
			PushUtils2.logError("DBOpenHelper", "onUpgrade error:" + ex.toString());
		}
	}
}
