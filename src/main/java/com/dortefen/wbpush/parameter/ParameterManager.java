/*
 * Holds the push SDK's process-wide settings and per-user state in one lazily created singleton,
 * and builds the request parameter objects sent to the push service. Identity values (app id, app
 * key, device id, package name) live in fields and are mirrored into the shared preferences from
 * PushUtils2, so getters fall back to storage when a field is empty. Alias and user info pass
 * through FIFO queues: callers enqueue values, the getters read the queue head, and exitQueue
 * removes the head and keeps it as the current value. Received messages are cached in a history
 * list that is loaded from MessageDao on first lookup and also written through on every add. A
 * security key is derived by decrypting a stored value with the app key, falling back to the app
 * key itself.
 */
package com.dortefen.wbpush.parameter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.crypto.AesCbcCipher;
import com.dortefen.wbpush.crypto.HexAesCipher;
import com.dortefen.wbpush.db.MessageDao;
import com.dortefen.wbpush.parameter.bean.AliasParamter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceIDInfo;
import com.dortefen.wbpush.parameter.bean.DeviceIDParameter;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserIDParameter;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.parameter.bean.VersionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ParameterManager {
    private static String TAG = "ParamerManager";
    /**
     * Created on first getInstance call and shared by every caller for the life of the process.
     */
    private static ParameterManager instance;

    public static String DEFAULT_CODE = "000000";

    /**
     * Replaced by isSupportXMPush with the access id and key of the first matching server access
     * entry, so getXmPushId and getXmPushKey only return server values after that call.
     */
    public static String XM_PUSH_ID =  "YOUR_XM_PUSH_APP_ID";
    public static String XM_PUSH_KEY =  "YOUR_XM_PUSH_APP_KEY";
    /**
     * Overwritten by isSupportGTPush from the server access list; checkGetuiConfig compares the
     * manifest meta-data against these two values, so their content at that moment decides which
     * log message is written.
     */
    public static String GT_PUSH_ID =  "";
    public static String GT_PUSH_KEY =  "";

    public static String XM_PUSH_TYPE = "mi";
    public static String XG_PUSH_TYPE = "xg";
    public static String GT_PUSH_TYPE = "gt";

    private static String APP_ID = "appid";
    private static String PN_KEY = "pn";
    public static String REQUEST_TYPE = "appid";
    private static String ALIAS_KEY = "alias";
    private static String SAVE_ALIAS_TIME_KEY = "save_alias_time";
    private static String SEND_ALIAS_SUCCESS_KEY = "send_alias_success";
    private static String USERID_KEY = "userid";
    private static String USER_SOURCE_KEY = "user_source";
    private static String SEND_USERID_SUCCESS_KEY = "send_userid_success";
    private static String SAVE_USERID_TIME_KEY = "save_userid_time";

    private static String EMPTY_ALIAS = "";
    private static String EMPTY_USERID = "";

    /**
     * 2 * 24 * 60 * 60 = 172,800; read in seconds, the unit of the timestamps this class stores,
     * that is two days. BIND_INTERVAL is 7,200 (two hours) and ALIVE_TIMER_PERIOD 1,800 (thirty
     * minutes) on the same scale.
     */
    public static long ALIVE_REPORT_INTERVAL = 2 * 24 * 60 * 60;
    public static long BIND_INTERVAL = 2 * 60 * 60;
    public static long ALIVE_TIMER_PERIOD = 30 * 60;
    public static long MESSAGE_CALLBACK_INTERVAL = 10;

    public static int VERSION = 2;
    private String appId;
    private String packageName;
    private String appKey;
    private String deviceId;
    private boolean enableBinderUserId;

    private String pushToken;
    private String pushSecret;
    /**
     * getPushType maps an empty value back to "mi", the same text as XM_PUSH_TYPE.
     */
    private String pushType = "mi";
    /**
     * Server-provided access entries set through setAccessInfos; isSupportXMPush and
     * isSupportGTPush scan this list and log instead of scanning when it is null.
     */
    ArrayList<DeviceResponseInfo.AccessInfo> accessInfos;

    private String mAlias;
    private UserInfo userInfo;
    private String extraInfo;

    /**
     * Pending user infos in arrival order; index 0 is treated as the current value until
     * exitQueueUserInfo removes it. Every access goes through synchronized methods.
     */
    private ArrayList<UserInfo> userInfoQueue = new ArrayList<>();
    private ArrayList<String> aliasQueue = new ArrayList<>();
    /**
     * Stays null until hasHistoryMessage or getHistoryMessage first loads it from MessageDao;
     * addHistoryMessage only appends to it once loaded.
     */
    private ArrayList<HistoryMessage> historyMessages;

    /**
     * Read and written only through synchronized accessors, so a write from one thread is seen by
     * later reads on another.
     */
    private long lastTime = 0;
    private boolean ready = false;
    private boolean reservedFlag = false;
    private boolean spareFlag = false;
    private boolean pushEnabled;

    public static String DEVICE_ID_KEY = "device_id";

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setPushSecret(String pushSecret) {
        this.pushSecret = pushSecret;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }


    private ParameterManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create a separate instance.
     */
    public static synchronized ParameterManager getInstance() {
        if(instance == null) {
            instance = new ParameterManager();
        }
        return instance;
    }

    /**
     * Epoch milliseconds minus the default zone's raw offset (daylight saving is not included),
     * divided down to whole seconds. With 100,000,000 ms and a 3,600,000 ms offset the result is
     * (100,000,000 - 3,600,000) / 1000 = "96400".
     */
    private static String getTimeSecondsString() {
        long time = Calendar.getInstance().getTimeInMillis() - TimeZone.getDefault().getRawOffset();
        return String.valueOf(time/1000);
    }

    /**
     * Same arithmetic as getTimeSecondsString but returned as a long; every stored save time in
     * this class comes from here.
     */
    public static long getCurrentTimeSeconds() {
        return (Calendar.getInstance().getTimeInMillis() - TimeZone.getDefault().getRawOffset()) / 1000;
    }


    /**
     * The in-memory id wins when non-empty; the stored value is read on each call and is not
     * copied back into the field.
     */
    public String getAppId(Context context) {
        if(!TextUtils.isEmpty(this.appId))
            return this.appId;
        if(context == null)
            return null;
        // A missing preference yields an empty string, so with a context the result is never null.
        return PushUtils2.getPreferences(context).getString(APP_ID, "");
    }

    /**
     * Returns the plain key from memory if set, otherwise the stored value decrypted with
     * PushUtils2.pushKey; null when there is no context, nothing stored, or decryption throws.
     */
    public String getAppKey(Context context) {
        if(!TextUtils.isEmpty(this.appKey))
            return this.appKey;

        if(context == null)
            return null;

        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            String appKey = prefs.getString(APP_KEY_KEY, "");
            if (!TextUtils.isEmpty(appKey)) {
                // setAppKey stores the key encrypted with the same pushKey, so the two calls must
                // keep using the same cipher and key.
                return HexAesCipher.decrypt(PushUtils2.pushKey, appKey);
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "getAppKey error:" + e.toString());
        }
        return null;
    }

    /**
     * The field, when non-empty, short-circuits storage; otherwise the stored value is read with
     * the field as default, so an empty field can still come back as the empty string.
     */
    public String getDeviceId(Context context) {
        String deviceId = this.deviceId;
        if(!TextUtils.isEmpty(this.deviceId))
            return deviceId;

        if (context == null) {
            return deviceId;
        }

        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            // A read failure is logged and the field value is returned unchanged.
            deviceId = prefs.getString(DEVICE_ID_KEY, this.deviceId);

        } catch (Exception e) {
            PushUtils2.logError(TAG, "get sharedPreferences deviceID error: " + e.toString());
        }
        return deviceId;
    }

    /**
     * Unlike the other getters, storage is consulted even when the field is set: a stored value
     * overrides memory and the field is only the default. Without a context the field is returned,
     * with empty turned into null.
     */
    public String getPackageName(Context context) {
        String packageName = !TextUtils.isEmpty(this.packageName) ? this.packageName : null;
        if (context == null) {
            return packageName;
        }

        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            packageName = prefs.getString(PN_KEY, this.packageName);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "getPn error: " + e.toString());
        }
        return packageName;
    }

    /*
    	检查个推配置是否正确
     */
    public void checkGetuiConfig(Context context) {
        // Reads three manifest meta-data entries of the host app and only logs; nothing is
        // returned or changed, and lookup failures are caught and logged.
        if (context == null){
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if ((appInfo != null) && (appInfo.metaData != null)){
                String pushAppId = appInfo.metaData.getString("PUSH_APPID");
                String pushAppSecret = appInfo.metaData.getString("PUSH_APPSECRET");
                String pushAppKey = appInfo.metaData.getString("PUSH_APPKEY");

                // An empty id, key or secret logs the first error; otherwise a match of both id
                // and key against GT_PUSH_ID and GT_PUSH_KEY logs nothing, and any mismatch logs
                // the second error. The secret is not compared.
                if (TextUtils.isEmpty(pushAppId) || TextUtils.isEmpty(pushAppKey) || TextUtils.isEmpty(pushAppSecret) ){
                    Log.e("PushUtils","error: getui PUSH_APPID or PUSH_APPKEY or PUSH_APPSECRET in AndroidMinifest.xml is empty ,can't use getui push, please contact wpush developer!");

                }
                else if (pushAppId.equals(GT_PUSH_ID) && pushAppKey.equals(GT_PUSH_KEY)){

                }
                else{
                    Log.e("PushUtils","error: getui PUSH_APPID or PUSH_APPKEY in AndroidMinifest.xml is not correct , please contact wpush developer!");
                }
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG, "check getui config exception: " + e.toString());
        }
    }



    /**
     * Uses the appId and packageName fields directly, not the storage fallbacks, so the setters
     * must have run in this process for those values to be filled.
     */
    public DeviceInfo getDeviceInfo(Context context) {
        return PushUtils2.buildDeviceInfo(context, appId, packageName);
    }

    public DeviceIDParameter getDeviceIDParameter(Context context) {
        return new DeviceIDParameter(	VERSION, appId, PushUtils2.buildDeviceInfo(context, appId, packageName));
    }

    public TokenParameter getTokenParameter(Context context) {
        // The permission flag reported with the token comes from PushUtils2.hasAllPermissions at
        // the moment the parameter is built.
        boolean permission = PushUtils2.hasAllPermissions(context);
        return new TokenParameter(	new DeviceIDInfo(VERSION, appId, deviceId),
                PushUtils2.buildDeviceInfo(context, appId, packageName),
                pushToken,
                pushSecret,
                permission);
    }

    /**
     * Mixes sources: app id, device id and package name come from fields, while user info and
     * alias fall back to storage when the current values are empty.
     */
    public AliveReportParameter getAliveReportParameter(Context context) {
        return new AliveReportParameter(	new DeviceIDInfo(VERSION, appId, deviceId),
                getUserInfoOrSaved(context),
                getTimeSecondsString(),
                packageName,
                PushUtils2.getAppVersion(context),
                getAliasOrSaved(context));
    }

    /**
     * Persists whatever getCurrentAlias returns (the queue head if any, else mAlias) and records
     * the save time.
     */
    public void saveAlias(Context context) {
        if (context == null) {
            PushUtils2.logError(TAG, "saveAlias context is null");
            return;
        }
        // getCurrentAlias also writes the queue head into mAlias, so this assignment leaves the
        // field on the same value.
        mAlias = getCurrentAlias();

        if (null == mAlias) {
            PushUtils2.logError(TAG, "saveAlias alias is empty,not save");
            return;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            // The empty alias is stored as-is rather than encrypted; getSavedAlias skips
            // decryption for empty strings, so the two must stay symmetric.
            String enAlias = mAlias.equals(EMPTY_ALIAS) ? mAlias : HexAesCipher.encrypt(PushUtils2.pushKey, mAlias);
            edit.putString(ALIAS_KEY, enAlias);
            edit.putLong(SAVE_ALIAS_TIME_KEY, getCurrentTimeSeconds());
            // commit writes synchronously, so a following getSavedAlias on this thread sees the
            // new value.
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "saveAlias error:" + e.toString());
        }
    }

    /*
     * 缓存保存的alias
     * @params Context
     * return
     */
    public String getSavedAlias(Context context) {
        // Starts from the empty alias so a null context or missing entry returns empty rather than
        // null.
        String alias = EMPTY_ALIAS;
        if (context == null) {
            PushUtils2.logError(TAG, "getSavedAlias context is null");
            return alias;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            alias = prefs.getString(ALIAS_KEY, EMPTY_ALIAS);
            if (!TextUtils.isEmpty(alias)) {
                alias = HexAesCipher.decrypt(PushUtils2.pushKey, alias);
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "getSavedAlias error: " + e.toString());
        }
        return alias;
    }

    /**
     * Returns the seconds value written by saveAlias, or 0 when none is stored, the context is
     * null, or reading fails.
     */
    public long getSavedAliasTime(Context context) {
        if (context == null) {
            PushUtils2.logError(TAG, "getSavedAliaTime context is null");
            return 0;
        }
        long savedAliasTime = 0;
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            savedAliasTime = prefs.getLong(SAVE_ALIAS_TIME_KEY, 0);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "getSavedAliaTime error: " + e.toString());
        }
        return savedAliasTime;
    }

    /*
     * 保存发送alias是否成功标志位
     * @params boolean success
     * @params Context
     * return
     */
    public void saveSendAliasSuccess(boolean success, Context context) {
        // Stores only the flag; clearStoredAlias removes it together with the alias and its time.
        if (context == null) {
            PushUtils2.logError(TAG, "saveSendAliasSuccess context is null");
            return;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(SEND_ALIAS_SUCCESS_KEY, success);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "saveSendAliasSuccess error:" + e.toString());
        }
    }

    /**
     * Defaults to false for a null context, a missing entry or a read error.
     */
    public boolean getSendAliasSuccess(Context context) {
        if (context == null) {
            PushUtils2.logError(TAG, "getSendAliasSucess context is null");
            return false;
        }
        boolean success = false;
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            success = prefs.getBoolean(SEND_ALIAS_SUCCESS_KEY, false);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "getSendAliasSuccess error:" + e.toString());
        }
        return success;
    }

    /**
     * Takes the queue head or the kept userInfo and persists its id, source and the save time; the
     * chosen value is also kept in the userInfo field.
     */
    public void saveUserInfo(final Context context) {
        if (context == null) {
            PushUtils2.logError(TAG, "saveUserInfo context is null");
            return;
        }
        userInfo = getCurrentUserInfo();

        // A null user id aborts the save, but an empty id is still written.
        if (null == userInfo || null == userInfo.getUserid()) {
            PushUtils2.logError(TAG, "saveUserInfo userid is empty,not save");
            return;
        }

        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(USERID_KEY, userInfo.getUserid());
            String source = userInfo.getSource();
            // The source is stored as an empty string when null, so getSavedUserInfo never reads
            // back null for it.
            source = source == null ? "" : source;
            edit.putString(USER_SOURCE_KEY, source);
            edit.putLong(SAVE_USERID_TIME_KEY, getCurrentTimeSeconds());

            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "saveUserInfo error:" + e.toString());
        }
    }

    /**
     * Removes all four user-id entries, including the send-success flag, in one commit.
     */
    public void clearStoredUserInfo(Context context){
        if (context == null) {
            PushUtils2.logError(TAG, "clearStoredUserInfo context is null");
            return;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(USERID_KEY);
            edit.remove(USER_SOURCE_KEY);
            edit.remove(SAVE_USERID_TIME_KEY);
            edit.remove(SEND_USERID_SUCCESS_KEY);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "clearStoredUserInfo error:" + e.toString());
        }
    }

    /**
     * Removes the alias, its save time and its send flag in one commit, mirroring
     * clearStoredUserInfo.
     */
    public void clearStoredAlias(Context context){
        if (context == null) {
            PushUtils2.logError(TAG, "clearStoredAlias context is null");
            return;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(ALIAS_KEY);
            edit.remove(SAVE_ALIAS_TIME_KEY);
            edit.remove(SEND_ALIAS_SUCCESS_KEY);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "clearStoredAlias error:" + e.toString());
        }
    }

    /**
     * Never returns null: without a context or stored data the result holds an empty id and empty
     * source.
     */
    public UserInfo getSavedUserInfo(Context context) {
        UserInfo userinfo = new UserInfo(EMPTY_USERID, "");
        if (context == null) {
            PushUtils2.logError(TAG, "getSavedUserInfo context is null");
            return userinfo;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            String userid = prefs.getString(USERID_KEY, EMPTY_USERID);
            String source = prefs.getString(USER_SOURCE_KEY, "");
            userinfo = new UserInfo(userid, source);
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "getSavedUserInfo error:" + e.toString());
        }
        return userinfo;
    }

    /**
     * Returns the seconds value written by saveUserInfo, or 0 when absent, unreadable, or the
     * context is null.
     */
    public long getSavedUserIdTime(Context context) {
        if (context == null) {
            PushUtils2.logError(TAG, "getSavedUserIdTime context is null");
            return 0;
        }
        long savedUserIdTime = 0;
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            savedUserIdTime = prefs.getLong(SAVE_USERID_TIME_KEY, 0);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "getSavedUserId error:" + e.toString());
        }
        return savedUserIdTime;
    }


    /*
     * 保存发送userid是否成功标志位
     * @params boolean success
     * @params Context
     * return
     */
    public void saveSendUserIdSuccess(boolean success, Context context) {
        // Stores only the flag; clearStoredUserInfo removes it along with the user id data.
        if (context == null) {
            PushUtils2.logError(TAG, "saveSendUserIdSuccess context is null");
            return;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(SEND_USERID_SUCCESS_KEY, success);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "saveSendUserIdSuccess error:" + e.toString());
        }
    }

    /**
     * Defaults to false for a null context, a missing entry or a read error.
     */
    public boolean getSendUserIdSuccess(Context context) {
        if (context == null) {
            PushUtils2.logError(TAG, "getSendUserIdSuccess context is null");
            return false;
        }
        boolean success = false;
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            success = prefs.getBoolean(SEND_USERID_SUCCESS_KEY, false);
        } catch (Exception e) {
            PushUtils2.logError(TAG, "getSendUserIdSuccess error:" + e.toString());
        }
        return success;
    }

    /**
     * Shared by the three static bind-token time helpers below, which need no instance.
     */
    private static String BIND_TOKEN_TIME_KEY = "bind_token_time";

    /**
     * Stores the current seconds value from getCurrentTimeSeconds; read back by
     * getLastBinderTokenTime.
     */
    public static void saveLastBinderTokenTime(Context context){
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(BIND_TOKEN_TIME_KEY, getCurrentTimeSeconds());
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "setLastBinderTokenTime error: " + e.toString());
        }
    }
    /**
     * Returns 0 both when nothing is stored and after clearLastBinderTokenTime.
     */
    public static long getLastBinderTokenTime(Context context){
        long time = 0;
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            time = prefs.getLong(BIND_TOKEN_TIME_KEY, 0);
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "getLastBinderTokenTime error: " + e.toString());
        }
        return time;
    }

    public static void clearLastBinderTokenTime(Context context){
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            // Writes 0 instead of removing the entry, which reads back the same as a missing value
            // because the getter defaults to 0.
            edit.putLong(BIND_TOKEN_TIME_KEY, 0);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG,  "clearLastBinderTokenTime error: " + e.toString());
        }
    }

    public DeviceResponseInfo newDeviceResponseInfo(int status, String token, String interval, boolean push, ArrayList<DeviceResponseInfo.AccessInfo> infos){
        return new DeviceResponseInfo(status, token, interval, push, infos);
    }


    /**
     * The user id comes from the current queue head or kept user info, and is the empty string
     * when neither exists.
     */
    public UnCallBackMessage newUnCallBackMessage(Push.PushMessage pushMessage, boolean serverPush, String arrivetag, String clicktag) {
        UserInfo info = getCurrentUserInfo();
        String userId = "";
        if(info != null)
            userId = info.getUserid();
        return  new UnCallBackMessage(pushMessage, userId, serverPush, arrivetag, clicktag);
    }



    /**
     * Each message is stamped with the current seconds value and always saved through MessageDao,
     * even before the cache is loaded.
     */
    public synchronized void addHistoryMessage(String msgId, String msgData, boolean isArriveReported, Context context) {
        HistoryMessage historyMessage = new HistoryMessage(msgId, msgData, isArriveReported, Long.valueOf(ParameterManager.getTimeSecondsString()).longValue());
        // When the cache is still null the record is not added here; the later first lookup loads
        // it back from MessageDao together with the rest.
        if(historyMessages != null) {
            historyMessages.add(historyMessage);
        }
        MessageDao.getInstance(context).save(historyMessage);
    }

    /**
     * Appends to the tail; the new entry becomes current only after every earlier entry has left
     * the queue.
     */
    public synchronized void enqueueUserInfo(String userId, String source) {
        if(userInfoQueue != null) {
            userInfoQueue.add(new UserInfo(userId, source));
        }
    }


    /**
     * Appends to the tail; getCurrentAlias keeps returning the head until exitQueueAlias removes
     * it.
     */
    public synchronized void enqueueAlias(String alias) {
        if(aliasQueue != null) {
            aliasQueue.add(alias);
        }
    }

    /**
     * Always removes the head if there is one, even when it does not match, and keeps it as the
     * current user info. Example: with queue [A, B], calling with A returns true and leaves [B];
     * calling with B instead still removes A and returns false.
     */
    public synchronized boolean exitQueueUserInfo(UserInfo userInfo) {
        boolean ret = false;
        if(this.userInfoQueue != null && this.userInfoQueue.size() > 0) {
            UserInfo info = this.userInfoQueue.remove(0);    //移除队列首元素

            // Keeping the removed head means getCurrentUserInfo still returns it once the queue is
            // empty.
            this.userInfo = info;    //暂存状态

            // Matching relies on UserInfo.equals.
            if(info != null && info.equals(userInfo)) {
                ret = true;
            }
        }
        PushUtils2.logDebug(TAG, "exitQueueUserInfo ret :" + ret);
        return ret;
    }

    /**
     * Removes the head, stores it in mAlias and compares it case-insensitively with the argument.
     * With an empty queue the comparison is against the empty string, so passing "" returns true
     * and mAlias is left as it was.
     */
    public synchronized boolean exitQueueAlias(String alias) {
        boolean ret = false;
        String oldAlias = "";
        if(this.aliasQueue != null && this.aliasQueue.size() > 0) {
            oldAlias = this.aliasQueue.remove(0);
            this.mAlias = oldAlias;
        }
        // A null head, possible if null was enqueued, gives false.
        if(oldAlias != null && oldAlias.equalsIgnoreCase(alias)) {
            ret = true;
        }
        PushUtils2.logDebug(TAG, "exitQueueAlias ret :" + ret);
        return ret;
    }

    /**
     * Falls back to the stored, decrypted alias when the current one is null or empty and a
     * context is available.
     */
    public String getAliasOrSaved(Context context) {
        String alias = this.getCurrentAlias();
        if (TextUtils.isEmpty(alias) && context != null) {
            alias = getSavedAlias(context);
        }
        return alias;
    }

    /**
     * Falls back to storage when there is no current user info or its id is empty; without a
     * context the current value, possibly null, is returned.
     */
    public UserInfo getUserInfoOrSaved(Context context) {
        UserInfo info = this.getCurrentUserInfo();
        if ((info == null || TextUtils.isEmpty(info.getUserid())) && context != null) {
            info = getSavedUserInfo(context);
        }
        return info;
    }

    /**
     * Returns the queue head, otherwise the last kept alias; reading the head also copies it into
     * mAlias, which getCurrentUserInfo does not do for user info.
     */
    public synchronized String getCurrentAlias() {
        String alias = this.mAlias;
        if(aliasQueue != null && aliasQueue.size() > 0) {
            alias = aliasQueue.get(0);
            mAlias = alias;
        }
        return alias;
    }

    public synchronized int getAliasCount() {
        return aliasQueue != null ? aliasQueue.size() : 0;
    }

    /**
     * Read-only view: the queue head if present, otherwise the value last kept by
     * exitQueueUserInfo or saveUserInfo.
     */
    public synchronized UserInfo getCurrentUserInfo() {
        UserInfo info = this.userInfo;
        if(userInfoQueue != null && userInfoQueue.size() > 0) {
            info = userInfoQueue.get(0);
        }
        return info;
    }

    public synchronized int getUserInfoQueueSize() {
        return userInfoQueue != null ? userInfoQueue.size() : 0;
    }

    public synchronized long getLastTime() {
        return lastTime;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Never empty: an unset or empty type reads as "mi".
     */
    public String getPushType() {
        return TextUtils.isEmpty(pushType) ? "mi" : pushType;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * Logs the value on every call before returning it.
     */
    public boolean isEnableBinderUserId() {
        PushUtils2.logDebug(TAG, "getEnableBinderUserID: " + this.enableBinderUserId);
        return this.enableBinderUserId;
    }

    public String getXmPushId() {
        PushUtils2.logDebug(TAG, "getXMPushID:" + XM_PUSH_ID);
        return XM_PUSH_ID;
    }

    public String getXmPushKey() {
        PushUtils2.logDebug(TAG, "getXMPushKey");
        return XM_PUSH_KEY;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Scans accessInfos for the first entry whose type equals XM_PUSH_TYPE ignoring case and, as a
     * side effect, copies its access id and key into the static XM fields.
     */
    public boolean isSupportXMPush(){
        boolean isSupportXMPush = false;
        if(accessInfos != null){
            for (int i = 0; i < accessInfos.size(); i++) {
                if(XM_PUSH_TYPE.equalsIgnoreCase(accessInfos.get(i).type)){
                    XM_PUSH_ID =accessInfos.get(i).accessid;
                    XM_PUSH_KEY =accessInfos.get(i).accesskey;
                    isSupportXMPush = true;
                    break;
                }
            }
            PushUtils2.logDebug(TAG, "isSupportXMPush :" + isSupportXMPush);
        }else{
            PushUtils2.logDebug(TAG, "isSupportXMPush accessInfos is null");
        }
        return isSupportXMPush;
    }

    /**
     * Same scan as isSupportXMPush for GT_PUSH_TYPE; the copied id and key become the values
     * checkGetuiConfig compares against.
     */
    public boolean isSupportGTPush(){
        boolean isSupportGTPush = false;
        if(accessInfos != null){
            for (int i = 0; i < accessInfos.size(); i++) {
                if(GT_PUSH_TYPE.equalsIgnoreCase(accessInfos.get(i).type)){
                    GT_PUSH_ID =accessInfos.get(i).accessid;
                    GT_PUSH_KEY =accessInfos.get(i).accesskey;
                    isSupportGTPush = true;
                    break;
                }
            }
            PushUtils2.logDebug(TAG, "isSupportGTPush :" + isSupportGTPush);
        }else{
            PushUtils2.logDebug(TAG, "isSupportGTPush accessInfos is null");
        }
        return isSupportGTPush;
    }


    /**
     * Carries only the protocol VERSION and the in-memory appId.
     */
    public VersionInfo getVersionInfo() {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.version = VERSION;
        versionInfo.appid = appId;
        return versionInfo;
    }

    /**
     * Uses the queue head or kept user info, so the value sent is the one exitQueueUserInfo will
     * later check against.
     */
    public UserIDParameter getUserIDParameter() {
        return new UserIDParameter(new DeviceIDInfo(VERSION, appId, deviceId), getCurrentUserInfo());
    }

    /**
     * getCurrentAlias copies the queue head into mAlias as a side effect of building this
     * parameter.
     */
    public AliasParamter getAliasParamter() {
        return new AliasParamter(new DeviceIDInfo(VERSION, appId, deviceId), getCurrentAlias());
    }

    /**
     * Unlike the other builders, identity values come through the getters with storage fallback.
     * The operate type is sent as "1" for ARRIVE and "2" for any other value.
     */
    public ArriveReportParameter createArriveReportParameter(String token, ArriveReportParameter.OperateType operatetype, String data, Context context) {
        return new ArriveReportParameter(new DeviceIDInfo(VERSION, getAppId(context), getDeviceId(context)),
                getUserInfoOrSaved(context), getTimeSecondsString(), getPackageName(context),
                PushUtils2.getAppVersion(context), token, String.valueOf(operatetype == ArriveReportParameter.OperateType.ARRIVE ? 1 : 2), data,
                getAliasOrSaved(context));
    }

    /**
     * Replaces the list reference used by the isSupport scans.
     */
    public void setAccessInfos(ArrayList<DeviceResponseInfo.AccessInfo> accessInfos) {
        this.accessInfos = accessInfos;
    }

    /**
     * Sets memory first, so the id is usable in this process even if the storage write throws and
     * is only logged.
     */
    public void setAppId(String appId, Context context) {
        this.appId = appId;
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(APP_ID, appId);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG, "setAppID error:" + e.toString());
        }
    }

    public void setAppKey(String appKey, Context context) {
        this.appKey = appKey;
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            // Only the encrypted form is stored; the field keeps the plain key for getAppKey and
            // getSecurityKey.
            edit.putString(APP_KEY_KEY, HexAesCipher.encrypt(PushUtils2.pushKey, appKey));
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG, "setAppKey error:" + e.toString());
        }
    }

    private static String APP_KEY_KEY = "appkey";
    /**
     * Stores nothing for null: memory becomes empty, but any previously stored value remains and
     * getPackageName with a context will return it.
     */
    public void setPackageName(String packageName, Context context) {
        if(packageName == null) {
            this.packageName = "";
            return;
        }
        this.packageName = packageName;

        if (context == null) {
            return;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(PN_KEY, packageName);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG, "setAppID error:" + e.toString());
        }
    }

    /**
     * Without a context the id is kept in memory only and is not available from storage in a later
     * process.
     */
    public void setDeviceId(String deviceId, Context context) {
        this.deviceId = deviceId;

        if (context == null) {
            return;
        }

        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(DEVICE_ID_KEY, deviceId);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG, "store deviceID to sharedPreferences error: " + e.toString());
        }
    }

    public void setPushEnabled(boolean enableXM) {
        this.pushEnabled = enableXM;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Empty ids are never found. The first call in a process deletes records older than 7 * 24 *
     * 60 * 60 = 604,800 seconds through MessageDao, then caches all remaining records.
     */
    public synchronized boolean hasHistoryMessage(String messageId, Context context) {
        boolean ret = false;
        if(TextUtils.isEmpty(messageId))
            return false;

        if(historyMessages == null) {
            //首次加载历史消息时，清除一周前的数据
            MessageDao.getInstance(context).deleteBeforeTime(new HistoryMessage(messageId, null, false, 0), Long.valueOf(getTimeSecondsString()).longValue() - 7 * 24 * 60 * 60);
            historyMessages = (ArrayList<HistoryMessage>) MessageDao.getInstance(context).queryAll(new HistoryMessage(messageId, null, false, 0));
        }
        //已存在
        for (int i = 0; i < historyMessages.size(); i++) {
            // Message ids are matched ignoring case, by a linear scan of the cache.
            if(messageId.equalsIgnoreCase(historyMessages.get(i).msgid)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Same lazy load and case-insensitive scan as hasHistoryMessage, but returns the record itself
     * and also returns null for a null context.
     */
    public synchronized HistoryMessage getHistoryMessage(String messageId, Context context) {
        HistoryMessage ret = null;
        if(TextUtils.isEmpty(messageId))
            return null;

        if(context == null)
            return null;
        if(historyMessages == null) {
            //首次加载历史消息时，清除一周前的数据
            MessageDao.getInstance(context).deleteBeforeTime(new HistoryMessage(messageId, null, false, 0), Long.valueOf(getTimeSecondsString()).longValue() - 7 * 24 * 60 * 60);
            historyMessages = (ArrayList<HistoryMessage>) MessageDao.getInstance(context).queryAll(new HistoryMessage(messageId, null, false, 0));
        }
        //已存在
        for (int i = 0; i < historyMessages.size(); i++) {
            if(messageId.equalsIgnoreCase(historyMessages.get(i).msgid)) {
                ret = historyMessages.get(i);
                break;
            }
        }

        return ret;
    }

    public synchronized void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setEnableBinderUserId(boolean enable) {
        this.enableBinderUserId = enable;
    }

    /**
     * Rejects only when both ids are non-empty and differ; a missing id on either side is accepted
     * and returns true.
     */
    public boolean checkAppId(Context context, String messageAppId){
        String localAppId = getAppId(context);
        if(TextUtils.isEmpty(messageAppId) || TextUtils.isEmpty(localAppId)){
            return true;
        }
        if(!messageAppId.equals(localAppId)){
            PushUtils2.logError(TAG,  "服务端提供的appid: " + messageAppId + ",本地appid: " + localAppId);
            return false;
        }

        return true;
    }

    private String ENCRYPTED_KEY_PREF = "ENCRYPTED_KEY";
    private String securityKey = "";
    /**
     * Set by loadSecurityKey from the digits after the first 16 characters of the decrypted key
     * text, and shared by all callers.
     */
    public static int encryptVersion = 0;
    private String emptyPlaceholder = "";

    /**
     * Returns the cached key if set. Otherwise, with no stored encrypted key it uses the app key
     * directly; with one, loadSecurityKey decrypts it. An empty result is not cached, so the next
     * call tries again.
     */
    public String getSecurityKey(Context context){
        if(!TextUtils.isEmpty(securityKey)){
            return securityKey;
        }
        String encKey = null;
        if (context != null) {
            try {
                encKey = PushUtils2.getPreferences(context).getString(ENCRYPTED_KEY_PREF, "");
            } catch (Exception e) {
                PushUtils2.logError(TAG, "get key from sp error: " + e.toString());
            }
        }
        try {
            // A missing stored value leaves encKey null or empty, so loadSecurityKey returns at
            // once and the app key stays as the result.
            if (TextUtils.isEmpty(encKey)) {
                securityKey = ParameterManager.getInstance().getAppKey(context);
            }
            loadSecurityKey(encKey, context);

        } catch (Exception e){
            PushUtils2.logError(TAG, "getSecurityKey error:" + e.toString());
        }

        return securityKey;
    }

    /**
     * Decrypts with the app key, reverses the text, takes the first 16 characters as the key and
     * parses the rest as encryptVersion. For a 17-character result ending in "2", the key is the
     * first 16 characters and the version is 2.
     */
    public void loadSecurityKey(String encryptedKey, Context context){
        if (null == context){
            return;
        }
        String key = null;
        if (TextUtils.isEmpty(encryptedKey)){
            return;
        }
        try {
            // The app key must already be available, in memory or storage, for decryption to work.
            byte[] rawKey = AesCbcCipher.decodeText(ParameterManager.getInstance().getAppKey(context),encryptedKey, 0);

            if (rawKey == null){
                return;
            }

            // reversed plaintext: first 16 chars are the key, the rest is the version
            String decryptedKey = (new StringBuilder(new String(rawKey))).reverse().toString();

            // At least one version digit must follow the 16 key characters; otherwise securityKey
            // and encryptVersion are left unchanged.
            if (decryptedKey.length() <= 16){
                PushUtils2.logError(TAG, "key length is error");
                return;
            }

            String decryptedVersion = decryptedKey.substring(16);
            key = decryptedKey.substring(0, 16);

            // A non-numeric version throws before securityKey is assigned, so the previous key is
            // kept and the error is logged.
            encryptVersion = Integer.parseInt(decryptedVersion);
            securityKey = key;
        } catch (Exception e){
            PushUtils2.logError(TAG, e.toString());
        }

        return;
    }


    /**
     * Only writes storage; the cached securityKey is kept, and getSecurityKey reads this value
     * only while that cache is empty.
     */
    public void saveEncryptedKey(String encryptedKey,Context context){
        if (null == context){
            return ;
        }
        try {
            SharedPreferences prefs = PushUtils2.getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ENCRYPTED_KEY_PREF, encryptedKey);
            edit.commit();
        } catch (Exception e) {
            PushUtils2.logError(TAG, "set enc key to sp error: " + e.toString());
        }
    }

}
