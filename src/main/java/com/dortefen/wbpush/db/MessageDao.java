/*
 * Stores the push library's beans in a SQLite database, one table per bean class, and reads them
 * back as new bean objects. Each data method takes a bean of type T and picks its table from the
 * bean's runtime class with an instanceof chain; outside save, the bean serves only as a type tag.
 * getInstance hands out one shared instance. Its DatabaseHelper opens either the production or the
 * test database file, chosen once when the instance is built. Most errors are caught and logged,
 * so callers get null, an empty or partial result, or a count of 0 instead of an exception. Access
 * information of DeviceResponseInfo rows is stored encrypted with HexAesCipher under
 * PushUtils2.pushKey, and it is decrypted and parsed as a JSON array on each read of that table.
 */
package com.dortefen.wbpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.wbpush.Push.MessageType;
import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.crypto.HexAesCipher;
import com.dortefen.wbpush.logic.JsonLogic;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo.AccessInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores push beans in one SQLite table per bean type.
 *
 * @param <T> the bean type
 */
public class MessageDao<T> {
    private final static String TAG = "DBOperater";

    /**
     * Table names, one per bean class. The instanceof chains below map each supported class to one
     * of them, and all SQL in this class targets these names.
     */
    private static String tokenTable = "TokenParameter";
    private static String aliveTable = "AliveReportParameter";
    private static String unCallBackTable = "UnCallBackMessage";
    private static String deviceTable = "DeviceResponseInfo";
    private static String historyTable = "HistoryMessage";
    /**
     * ArriveReportParameter beans are written to and read from this table, whose name differs from
     * the class name.
     */
    private static String arriveTable = "UnReportMessage";

    /**
     * Every method gets its database from this helper per call. Cursors are closed here, but this
     * class never closes the database itself.
     */
    private DatabaseHelper dbHelper;

    public MessageDao(Context context) {
        // The file name is fixed from PushUtils2.useProductionServer at construction. Because the
        // instance is cached, a later change of that flag does not switch files. The two names
        // keep production and test data in separate files.
        dbHelper = PushUtils2.useProductionServer ? new DatabaseHelper(context, "WBPush.db") : new DatabaseHelper(context, "TEST_WBPush.db");
    }

    /**
     * Raw-typed shared instance. It is created on the first getInstance call with a non-null
     * context and then reused for every bean type.
     */
    private static MessageDao instance;

    /**
     * Synchronized so two threads cannot both see null and build two instances. A null context
     * returns null and creates nothing, so callers must check the result. Once the instance is
     * built, later contexts are ignored.
     */
    public synchronized static MessageDao getInstance(Context context) {
        if (null == context) {
            PushUtils2.logDebug(TAG, "getInstance context is null");
            return null;
        }

        if (null == instance) {
            instance = new MessageDao(context);
        }

        return instance;
    }

    /**
     * Turns decrypted access text into AccessInfo objects. The text must be a JSON array of
     * objects with type, accessid and accesskey strings. The result is never null: the text "0",
     * saved for a null push list, throws in the JSONArray constructor and yields an empty list.
     */
    private ArrayList<AccessInfo> parseAccessInfo(String dynamicAccessinfo) {
        ArrayList<AccessInfo> aInfoList = new ArrayList<AccessInfo>();
        try {
            JSONArray array = new JSONArray(dynamicAccessinfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String type = obj.getString("type");
                String id = obj.getString("accessid");
                String key = obj.getString("accesskey");

                // The constructor receives type, key, id, which is not the accessid-then-accesskey
                // order read above.
                AccessInfo accessInfo = new AccessInfo(type, key, id);
                aInfoList.add(accessInfo);
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG, "string to accessinfo exception: " + e.toString());
        }

        return aInfoList;
    }

    /**
     * Only HistoryMessage is handled; for any other bean the call does nothing. The comparison is
     * strict: time 5000 deletes a row with receivertime 4999 and keeps one with 5000.
     */
    public void deleteBeforeTime(T type, long time) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (type instanceof HistoryMessage) {
                String item = "receivertime<?";
                String args[] = {String.valueOf(time)};
                db.delete(historyTable, item, args);
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG, "DBOperater: deleteBeforeTime exception: " + e.toString());
        }
    }

    /**
     * Acts only for ArriveReportParameter beans. item is a raw SQL condition whose ? placeholders
     * are filled from args in order. A null or empty item deletes every row of the arrive table.
     */
    public void deleteWithArgs(T type, String item, String args[]) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (type instanceof ArriveReportParameter) {
                db.delete(arriveTable, item, args);
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG, "DBOperater: delete exception: " + e.toString());
        }
    }

    /**
     * Deletes every row whose key column equals key. The column depends on the bean class: appid,
     * msgid, messageid or devid. Since save only inserts, one call can remove several rows saved
     * under the same key.
     */
    public void deleteByKey(T type, String key) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String item = "";
            String args[] = new String[1];
            String tableName = "";
            if (type instanceof TokenParameter) {
                tableName = tokenTable;

                item = "appid=?";
                args[0] = key;
            } else if (type instanceof ArriveReportParameter) {
                tableName = arriveTable;

                item = "msgid=?";
                args[0] = key;
            } else if (type instanceof AliveReportParameter) {
                tableName = aliveTable;

                item = "appid=?";
                args[0] = key;
            } else if (type instanceof UnCallBackMessage) {
                tableName = unCallBackTable;

                item = "messageid=?";
                args[0] = key;  //messageid
            } else if (type instanceof DeviceResponseInfo) {
                tableName = deviceTable;

                item = "devid=?";
                args[0] = key;  //devid
            } else if (type instanceof HistoryMessage) {
                tableName = historyTable;

                item = "msgid=?";
                args[0] = key;  //messageid

            } else {
                // An unsupported bean class deletes nothing.
                return;
            }

            db.delete(tableName, item, args);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "DBOperater: delete exception: " + e.toString());
        }
    }

    /**
     * Returns the last matching row of the bean's table, or null.
     */
    public T query(T type, String key) {
        Object obj = null;
        Cursor cursor = null;
        // Opening the database is outside the try, so a failure there reaches the caller instead
        // of yielding null.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String item = "";
            String[] selectedColumns = {};
            // One bound argument serves whichever key column the branch below chooses.
            String[] args = {key};
            String group = null;
            String having = null;
            String orderBy = "";
            String tableName = "";

            if (type instanceof TokenParameter) {
                tableName = tokenTable;

                item = "appid=?";
                selectedColumns = new String[1];
                // A single array entry holds the whole comma-separated column list. It goes into
                // the SELECT list as written, so all twelve columns come back.
                selectedColumns[0] = "appid,version,devid,mi,gt,brand,imei,mac,appver,devtmodel,osver,pn";
            } else if (type instanceof AliveReportParameter) {
                tableName = aliveTable;

                item = "appid=?";
                selectedColumns = new String[1];
                selectedColumns[0] = "appid,version,devid,userid,time";
                // With time DESC and the loop below keeping the last row, the alive report
                // returned is the matching row that sorts lowest by time.
                orderBy = "time DESC";
            } else if (type instanceof UnCallBackMessage) {
                tableName = unCallBackTable;

                item = "userid=?";
                selectedColumns = new String[1];
                selectedColumns[0] = "userid,messageid,messagecontent,messagetype,passthrough,messagetitle,messagedesc,messagecontenttype";
                // All matching rows share the same userid, so this ordering does not decide which
                // of them is returned last.
                orderBy = "userid";
            } else if (type instanceof DeviceResponseInfo) {
                tableName = deviceTable;

                item = "devid=?";
                selectedColumns = new String[1];
                selectedColumns[0] = "devid,msgCode,msgdesc,accessinfo,binduser";
                orderBy = "devid";
            } else if (type instanceof HistoryMessage) {
                tableName = historyTable;

                // History rows are selected by msgid.
                item = "msgid=?";
                selectedColumns = new String[1];
                selectedColumns[0] = "msgid,customer,passthrough,receivertime";
                orderBy = "msgid";
            } else {
                // ArriveReportParameter has no branch here, so querying it returns null. Its rows
                // are read back through queryAll.
                return null;
            }

            cursor = db.query(tableName, selectedColumns, item, args, group, having, orderBy);
            // Each row overwrites obj, so with several matches only the last in cursor order is
            // returned. With no match the result is null.
            while (cursor.moveToNext()) {
                if (type instanceof TokenParameter) {
                    obj = new TokenParameter(cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("mi")),
                            cursor.getString(cursor.getColumnIndex("gt")),
                            cursor.getString(cursor.getColumnIndex("brand")),
                            cursor.getString(cursor.getColumnIndex("imei")),
                            cursor.getString(cursor.getColumnIndex("mac")),
                            cursor.getString(cursor.getColumnIndex("appver")),
                            cursor.getString(cursor.getColumnIndex("devtmodel")),
                            cursor.getString(cursor.getColumnIndex("osver")),
                            cursor.getString(cursor.getColumnIndex("pn")));
                } else if (type instanceof AliveReportParameter) {
                    // UserInfo is rebuilt with an empty second field, because only the user id is
                    // stored.
                    obj = new AliveReportParameter(cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            new UserInfo(cursor.getString(cursor.getColumnIndex("userid")), ""),
                            cursor.getString(cursor.getColumnIndex("time")));
                } else if (type instanceof UnCallBackMessage) {
                    // save writes 1 for Notify and 2 otherwise. Any value other than 1 reads back
                    // as PassThrough.
                    MessageType messageType = cursor.getInt(cursor.getColumnIndex("messagetype")) == 1 ? MessageType.Notify : MessageType.PassThrough;
                    // save writes this column as passThrough. SQLite column names are
                    // case-insensitive, so both names refer to the same column.
                    boolean passthrough = cursor.getInt(cursor.getColumnIndex("passthrough")) == 1 ? true : false;
                    // The fifth constructor argument is not stored and comes back as null.
                    obj = new UnCallBackMessage(cursor.getString(cursor.getColumnIndex("userid")),
                            cursor.getString(cursor.getColumnIndex("messageid")),
                            cursor.getString(cursor.getColumnIndex("messagecontent")), messageType,
                            null, passthrough, cursor.getString(cursor.getColumnIndex("messagetitle")),
                            cursor.getString(cursor.getColumnIndex("messagedesc")),
                            cursor.getInt(cursor.getColumnIndex("messagecontenttype")));
                } else if (type instanceof DeviceResponseInfo) {
                    boolean binduser = cursor.getInt(cursor.getColumnIndex("binduser")) == 1 ? true : false;
                    ArrayList<AccessInfo> pushList = new ArrayList<AccessInfo>();
                    String message;
                    try {
                        // accessinfo is kept encrypted with PushUtils2.pushKey. Rows written under
                        // a different key fail here.
                        message = HexAesCipher.decrypt(PushUtils2.pushKey, cursor.getString(cursor.getColumnIndex("accessinfo")));
                        pushList = parseAccessInfo(message);
                        PushUtils2.logDebug(TAG, "query accessinfo: " + pushList.size());
                    } catch (Exception e) {
                        PushUtils2.logDebug(TAG, "query error:" + e.toString());
                        // A row whose accessinfo cannot be decrypted is skipped. obj then keeps
                        // the bean from an earlier row, or null if no earlier row was read.
                        continue;
                    }
                    obj = new DeviceResponseInfo(cursor.getInt(cursor.getColumnIndex("msgCode")),
                            cursor.getString(cursor.getColumnIndex("msgdesc")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            binduser, pushList);
                } else if (type instanceof HistoryMessage) {
                    boolean passthrough = cursor.getInt(cursor.getColumnIndex("passthrough")) == 1 ? true : false;
                    obj = new HistoryMessage(cursor.getString(cursor.getColumnIndex("msgid")),
                            cursor.getString(cursor.getColumnIndex("customer")),
                            passthrough, cursor.getLong(cursor.getColumnIndex("receivertime")));
                }
            }
        } catch (Exception e) {
            // Any failure while reading discards what was built and returns null without logging.
            obj = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Unchecked cast. The branches above always build a bean of the same class as the type
        // argument, so it fits T.
        return (T) obj;
    }

    /**
     * Inserts one new row built from the bean's fields into its class's table. Unsupported classes
     * are ignored, and errors are logged rather than thrown.
     */
    public void save(T type) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            String tableName = "";
            if (type instanceof TokenParameter) {
                TokenParameter tokenParameter = (TokenParameter) type;

                tableName = tokenTable;
                values.put("appid", tokenParameter.appid);
                values.put("version", tokenParameter.version);
                values.put("devid", tokenParameter.devid);
                // Each token's type is used as the column name, so only types that match a table
                // column can be stored; query reads them back from mi and gt. A repeated type
                // keeps the last token, because ContentValues.put replaces the earlier value.
                for (int i = 0; i < tokenParameter.token_list.size(); i++) {
                    values.put(tokenParameter.token_list.get(i).type, tokenParameter.token_list.get(i).token);
                }
                values.put("brand", tokenParameter.info.brand);
                values.put("imei", tokenParameter.info.imei);
                values.put("mac", tokenParameter.info.mac);
                values.put("appver", tokenParameter.info.appver);
                values.put("devtmodel", tokenParameter.info.devtmodel);
                values.put("osver", tokenParameter.info.osver);
                values.put("pn", tokenParameter.info.pn);
            } else if (type instanceof ArriveReportParameter) {
                tableName = arriveTable;

                ArriveReportParameter param = (ArriveReportParameter) type;
                JSONObject jsonObject = JsonLogic.toJSONObject(param);
                // A bean that JsonLogic cannot convert is stored with an empty data string.
                // queryAll adds only rows whose data parses to a non-null bean.
                String json = (null == jsonObject) ? "" : jsonObject.toString();
                values.put("msgid", param.msgid);
                values.put("data", json);
                PushUtils2.logDebug(TAG, "save ArriveReportParameter:" + json);
            } else if (type instanceof AliveReportParameter) {
                tableName = aliveTable;

                AliveReportParameter aliveReportParameter = (AliveReportParameter) type;

                values.put("appid", aliveReportParameter.appid);
                values.put("version", aliveReportParameter.version);
                values.put("devid", aliveReportParameter.devid);
                // A missing UserInfo is saved as an empty user id, and query turns it back into a
                // UserInfo with an empty id.
                String userId = aliveReportParameter.userInfo == null ? "" : aliveReportParameter.userInfo.getUserid();
                values.put("userid", userId);
                values.put("time", aliveReportParameter.time);
            } else if (type instanceof UnCallBackMessage) {
                tableName = unCallBackTable;

                UnCallBackMessage message = (UnCallBackMessage) type;
                values.put("userid", message.userid);
                values.put("messageid", message.messageid);
                values.put("messagecontent", message.messagecontent);
                values.put("messagetype", message.messagetype == MessageType.Notify ? 1 : 2);
                values.put("passThrough", message.passThrough);
                values.put("messagetitle", message.messageTitle);
                values.put("messagedesc", message.messageDesc);
                values.put("messagecontenttype", message.messageContentType);
            } else if (type instanceof DeviceResponseInfo) {
                tableName = deviceTable;

                DeviceResponseInfo responseInfo = (DeviceResponseInfo) type;
                values.put("devid", responseInfo.devid);
                // Booleans are stored as 1 or 0. The readers turn them back by testing for 1.
                values.put("binduser", responseInfo.binduser);
                values.put("msgCode", responseInfo.msgCode);
                values.put("msgdesc", responseInfo.msgdesc);
                ArrayList<AccessInfo> accessInfoList = new ArrayList<AccessInfo>();
                try {
                    if (null == responseInfo.push) {
                        // A null push list is stored as the encrypted string "0". Reading it back
                        // fails JSON parsing and gives an empty access list, so a null list
                        // returns as an empty one.
                        values.put("accessinfo", HexAesCipher.encrypt(PushUtils2.pushKey, "0"));
                    } else {
                        for (int i = 0; i < responseInfo.push.size(); i++) {
                            // The copy also feeds the logged count, which stays 0 when the push
                            // list is null.
                            accessInfoList.add(responseInfo.push.get(i));
                        }

                        String encryptStr = HexAesCipher.encrypt(PushUtils2.pushKey, JsonLogic.accessListToString(accessInfoList));
                        values.put("accessinfo", encryptStr);
                    }
                    PushUtils2.logDebug(TAG, "save accessinfo: " + accessInfoList.size());
                } catch (Exception e) {
                    PushUtils2.logDebug(TAG, "save error:" + e.toString());
                }
            } else if (type instanceof HistoryMessage) {
                tableName = historyTable;

                HistoryMessage message = (HistoryMessage) type;
                values.put("msgid", message.msgid);
                values.put("customer", message.customer);
                values.put("passthrough", message.passthrough);
                values.put("receivertime", message.receivertime);
            } else {
                return;
            }

            // This is a plain insert with no conflict handling here, so repeated saves of one key
            // can leave several rows. query then keeps the last match, and deleteByKey removes all
            // of them.
            db.insert(tableName, null, values);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "DBOperater save exception: " + e.toString());
        }
    }

    /**
     * Empties the table of the bean's class.
     */
    public void deleteAll(T type) {
        try {
            String tableName = null;

            if (type instanceof TokenParameter) {
                tableName = tokenTable;
            } else if (type instanceof ArriveReportParameter) {
                tableName = arriveTable;
            } else if (type instanceof AliveReportParameter) {
                tableName = aliveTable;
            } else if (type instanceof UnCallBackMessage) {
                tableName = unCallBackTable;
            } else if (type instanceof DeviceResponseInfo) {
                tableName = deviceTable;
            } else if (type instanceof HistoryMessage) {
                tableName = historyTable;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // An empty where clause adds no WHERE, so every row of the table is deleted.
            db.delete(tableName, "", null);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "DBOperater: deleteAll exception: " + e.toString());
        }
    }

    /**
     * Reads every row of the bean class's table into new beans, in the order set for that class.
     * It returns an empty list for an empty table, and null for an unsupported class or a read
     * error, so callers must handle both.
     */
    public List<T> queryAll(T type) {
        List<T> list = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String orderBy = "";
            String[] selectedColumns = {};
            String tableName = "";
            if (type instanceof TokenParameter) {
                tableName = tokenTable;

                orderBy = "appid";
                selectedColumns = new String[1];
                selectedColumns[0] = "appid,version,devid,mi,gt,brand,imei,mac,appver,devtmodel,osver,pn";
            } else if (type instanceof ArriveReportParameter) {
                tableName = arriveTable;

                orderBy = "msgid";
                selectedColumns = new String[1];
                selectedColumns[0] = "msgid,data";
            } else if (type instanceof AliveReportParameter) {
                tableName = aliveTable;
                selectedColumns = new String[1];
                selectedColumns[0] = "appid,version,devid,userid,time";
                orderBy = "time DESC";
            } else if (type instanceof UnCallBackMessage) {
                tableName = unCallBackTable;

                orderBy = "userid";
                selectedColumns = new String[1];
                selectedColumns[0] = "userid,messageid,messagecontent,messagetype,passthrough,messagetitle,messagedesc,messagecontenttype";
            } else if (type instanceof DeviceResponseInfo) {
                tableName = deviceTable;

                orderBy = "devid";
                selectedColumns = new String[1];
                selectedColumns[0] = "devid,msgCode,msgdesc,accessinfo,binduser";
            } else if (type instanceof HistoryMessage) {
                tableName = historyTable;

                orderBy = "msgid";
                selectedColumns = new String[1];
                selectedColumns[0] = "msgid,customer,passthrough,receivertime";
            } else {
                return null;
            }

            // With no selection or arguments, the whole table is read.
            cursor = db.query(tableName, selectedColumns, null, null, null, null, orderBy);
            list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                if (type instanceof TokenParameter) {
                    list.add((T) new TokenParameter(cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("mi")),
                            cursor.getString(cursor.getColumnIndex("gt")),
                            cursor.getString(cursor.getColumnIndex("brand")),
                            cursor.getString(cursor.getColumnIndex("imei")),
                            cursor.getString(cursor.getColumnIndex("mac")),
                            cursor.getString(cursor.getColumnIndex("appver")),
                            cursor.getString(cursor.getColumnIndex("devtmodel")),
                            cursor.getString(cursor.getColumnIndex("osver")),
                            cursor.getString(cursor.getColumnIndex("pn"))));
                } else if (type instanceof ArriveReportParameter) {
                    // Arrive rows are rebuilt from the JSON stored in data rather than from
                    // separate columns. A row that parses to null is left out.
                    ArriveReportParameter param = JsonLogic.parseObject(cursor.getString(cursor.getColumnIndex("data")), ArriveReportParameter.class);
                    if (param != null) {
                        list.add((T) param);
                    }
                } else if (type instanceof AliveReportParameter) {
                    list.add((T) new AliveReportParameter(cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            new UserInfo(cursor.getString(cursor.getColumnIndex("userid")), ""),
                            cursor.getString(cursor.getColumnIndex("time"))));
                } else if (type instanceof UnCallBackMessage) {
                    MessageType messageType = cursor.getInt(cursor.getColumnIndex("messagetype")) == 1 ? MessageType.Notify : MessageType.PassThrough;
                    boolean passthrough = cursor.getInt(cursor.getColumnIndex("passthrough")) == 1 ? true : false;
                    UnCallBackMessage message = new UnCallBackMessage(cursor.getString(cursor.getColumnIndex("userid")),
                            cursor.getString(cursor.getColumnIndex("messageid")),
                            cursor.getString(cursor.getColumnIndex("messagecontent")), messageType,
                            null, passthrough, cursor.getString(cursor.getColumnIndex("messagetitle")),
                            cursor.getString(cursor.getColumnIndex("messagedesc")),
                            cursor.getInt(cursor.getColumnIndex("messagecontenttype")));
                    list.add((T) message);
                } else if (type instanceof DeviceResponseInfo) {
                    boolean binduser = cursor.getInt(cursor.getColumnIndex("binduser")) == 1 ? true : false;
                    ArrayList<AccessInfo> pushList = new ArrayList<AccessInfo>();
                    try {
                        String message = HexAesCipher.decrypt(PushUtils2.pushKey, cursor.getString(cursor.getColumnIndex("accessinfo")));
                        pushList = parseAccessInfo(message);
                    } catch (Exception e) {
                        // Unlike in query, a row that fails to decrypt is kept here, with an empty
                        // access list.
                        PushUtils2.logDebug(TAG, "query error:" + e.toString());
                    }
                    DeviceResponseInfo deviceInfo = new DeviceResponseInfo(cursor.getInt(cursor.getColumnIndex("msgCode")),
                            cursor.getString(cursor.getColumnIndex("msgdesc")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            binduser, pushList);
                    list.add((T) deviceInfo);
                } else if (type instanceof HistoryMessage) {
                    boolean passthrough = cursor.getInt(cursor.getColumnIndex("passthrough")) == 1 ? true : false;
                    HistoryMessage message = new HistoryMessage(cursor.getString(cursor.getColumnIndex("msgid")),
                            cursor.getString(cursor.getColumnIndex("customer")),
                            passthrough, cursor.getLong(cursor.getColumnIndex("receivertime")));
                    list.add((T) message);
                }
            }
        } catch (Exception e) {
            // Any beans already collected are dropped.
            PushUtils2.logError(TAG, "getCount getAllData error:" + e.toString());
            list = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Counts the rows in the bean class's table with count(*). It returns 0 both for an empty
     * table and on any error, so 0 alone does not show that the read worked.
     */
    public int getCount(T type) {
        int count = 0;
        String tableName = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (type instanceof TokenParameter) {
            tableName = tokenTable;
        } else if (type instanceof ArriveReportParameter) {
            tableName = arriveTable;
        } else if (type instanceof AliveReportParameter) {
            tableName = aliveTable;
        } else if (type instanceof UnCallBackMessage) {
            tableName = unCallBackTable;
        } else if (type instanceof DeviceResponseInfo) {
            tableName = deviceTable;
        } else if (type instanceof HistoryMessage) {
            tableName = historyTable;
        }
        PushUtils2.logDebug(TAG, "getCount tableName: " + tableName);
        Cursor cursor = null;
        try {
            // The table name is concatenated into the SQL. It is one of the fixed names above, or
            // null for an unmatched class, in which case the query fails and 0 is returned.
            cursor = db.rawQuery("select count(*) from " + tableName, null);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "getCount error:" + e.toString());
            return 0;
        }

        try {
            // count(*) always yields exactly one row, so moving to the first row is enough to read
            // the count.
            cursor.moveToFirst();

            count = cursor.getInt(0);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "getCount moveToFirst error:" + e.toString());
            return 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return count;
    }
}
