/*
 * Public entry point for the client log, made of three parts. Its static log methods flatten a
 * page type, action type and parameter map into a Bundle and pass it to LegoLogHelper.write, which
 * queues it in LegoSendAndWriteService to be appended to marking.txt or openclient.txt. Its other
 * static methods send numbered "state" intents to LegoReportStrategyService to arm, cancel or fire
 * the upload alarm. The singleton stores the data directory and, through initialize, the app,
 * device and location values that log lines and upload requests later read back from preferences.
 */
package com.alnolin.clientlog;

import android.content.Context;
import android.content.Intent;

import com.alnolin.utils.LogFormatUtils;
import com.alnolin.utils.LogUtils;
import com.alnolin.utils.PreferenceUtils;
import com.alnolin.utils.TagUtils;
import com.dortefen.lego.log.LegoStorage;

import java.util.HashMap;
import java.util.Map;

public class LegoLogManager {

    private static final String TAG = TagUtils.tagFor(LegoLogManager.class);

    /**
     * Holds the Context from the first getInstance call only; later calls return the same instance
     * whatever context they pass.
     */
    private Context mContext;
    private static LegoLogManager sInstance;

    private LegoLogManager(Context context) {
        this.mContext = context;
        // LegoLogHelper reads "lego_data_dir" to decide where marking.txt, openclient.txt and
        // their zip folders live.
        PreferenceUtils.putString(mContext, "lego_data_dir", context.getApplicationInfo().dataDir);
    }

    public static LegoLogManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LegoLogManager.class) {
                // Checked again under the lock so that two threads racing on first use construct
                // only one instance.
                if (sInstance == null) {
                    sInstance = new LegoLogManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送日志
     */
    public static void startReportState(Context context, int source) {
        Intent intent = new Intent(context, LegoReportStrategyService.class);
        // State 11 makes the strategy service cancel any existing alarm and arm a new one that
        // fires at once.
        intent.putExtra("state", 11);
        // Sources 23 and 25 clear the pending-send flag before the state is handled; other values,
        // such as -1 from initialize, leave it as is.
        intent.putExtra("source", source);
        context.startService(intent);
    }

    public static void logAction(Context context, String pagetype, String actiontype) {
        // Passes a null map, so a fresh map holding only "param" mapped to null is logged.
        logActionWithParams(context, pagetype, actiontype, null, null);
    }

    public static void logAction(Context context, String pagetype, String actiontype, String param) {
        logActionWithParam(context, pagetype, actiontype, param);
    }

    public static void logActionWithParam(Context context, String pagetype, String actiontype, String param) {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("param", param);
        logActionWithMap(context, pagetype, actiontype, mMap);
    }

    /**
     * A caller's map is changed in place: "param" is added, replacing any existing "param" entry.
     */
    public static void logActionWithParams(Context context, String pagetype, String actiontype, String param, HashMap<String, String> maps) {
        if (maps == null) {
            maps = new HashMap<String, String>();
        }
        maps.put("param", param);
        logActionWithMap(context, pagetype, actiontype, maps);
    }

    public static void logActionWithMap(Context context, String pagetype, String actiontype, Map<String, String> maps) {
        // Plain action logs go to marking.txt because the flag is false here.
        logActionWithMapAndFlag(context, pagetype, actiontype, maps, false);
    }

    /**
     * 
     * @param isopenLog true 表示 发送到openclient
     */
    public static void logActionWithMapAndFlag(Context context, String pagetype, String actiontype, Map<String, String> maps, boolean isopenLog) {
        // The map is flattened by mapToString. The pagetype and actiontype are formatted here and
        // again in LegoLogHelper.writeLegoLog.
        LegoLogHelper.write(context, LegoLogHelper.createLegoLogBundle(context, LogFormatUtils.formatField(pagetype), LogFormatUtils.formatField(actiontype), LogFormatUtils.mapToString(maps)), isopenLog);
    }

    /**
     * 取消日志上报定时器
     */
    public static void cancelAlarm(Context context) {
        LogUtils.debug(TAG, "**ActionLogObservService cancelAlarmObserv()");
        Intent intent = new Intent(context, LegoReportStrategyService.class);
        // State 12 only cancels the alarm; nothing is sent.
        intent.putExtra("state", 12);
        context.startService(intent);
    }

    /**
     * 在拿到结果前禁止发送
     */
    public static void startForceSendAndCancelAlarm(Context context) {
        LogUtils.debug(TAG, "**ActionLogObservService startForceSendAndCanelAlarmObserv()");
        Intent intent = new Intent(context, LegoReportStrategyService.class);
        // State 13 sets the pending-send flag and falls through states 16 and 14, so the alarm is
        // cancelled and a send runs now. After that send the listener clears the flag instead of
        // re-arming the timer.
        intent.putExtra("state", 13);
        context.startService(intent);
    }

    /**
     * 下一个定时任务不发送，当前任务直接发送
     */
    public static void forceSend(Context context) {
        Intent intent = new Intent(context, LegoReportStrategyService.class);
        // State 16 cancels the alarm and falls into 14 to send. After the send, the listener
        // re-arms the alarm for 10 seconds later.
        intent.putExtra("state", 16);
        context.startService(intent);
    }

    /**
     * alarm监听触发发送
     */
    public static void triggerSend(Context context) {
        Intent intent = new Intent(context, LegoReportStrategyService.class);
        // State 14 sends without touching the alarm; LegoRecevier uses it each time the alarm
        // broadcast arrives.
        intent.putExtra("state", 14);
        context.startService(intent);
    }

    /**
     * 延迟开启日志上报定时器
     */
    public static void startDelayObserv(Context context) {
        LogUtils.debug(TAG, "**ActionLogObservService startDelayActionLogObserv()");
        Intent intent = new Intent(context, LegoReportStrategyService.class);
        // State 15 arms the alarm to fire 10 seconds from now.
        intent.putExtra("state", 15);
        context.startService(intent);
    }

    /**
     * Only preferences are updated here; the LegoStorage parameter cache filled by initialize
     * keeps its old location values.
     */
    public void setLocation(String lat, String lon, String cityid, String cateid) {
        PreferenceUtils.putString(mContext, "lego_cityid", cityid);
        PreferenceUtils.putString(mContext, "lego_lat", lat);
        PreferenceUtils.putString(mContext, "lego_lon", lon);
        PreferenceUtils.putString(mContext, "lego_cateid", cateid);
    }

    public void initialize(String appid, String devid, String productorid, String channelid, String version, String lat, String lon, String cityid, String cateid) {
        PreferenceUtils.putString(mContext, "lego_appid", appid);
        PreferenceUtils.putString(mContext, "lego_devid", devid);
        PreferenceUtils.putString(mContext, "lego_productorid", productorid);
        PreferenceUtils.putString(mContext, "lego_channelid", channelid);
        PreferenceUtils.putString(mContext, "lego_version", version);
        PreferenceUtils.putString(mContext, "lego_lat", lat);
        PreferenceUtils.putString(mContext, "lego_lon", lon);
        PreferenceUtils.putString(mContext, "lego_cityid", cityid);
        PreferenceUtils.putString(mContext, "lego_cateid", cateid);
        // com.dortefen.lego 一侧的日志 (ActionLog) 用同样的参数上传; 参数为空时它的写服务不工作
        Map<String, String> legoParams = LegoStorage.getParamCache();
        legoParams.put("lego_appid", appid);
        legoParams.put("lego_devid", devid);
        legoParams.put("lego_productorid", productorid);
        legoParams.put("lego_channelid", channelid);
        legoParams.put("lego_version", version);
        legoParams.put("lego_lat", lat);
        legoParams.put("lego_lon", lon);
        legoParams.put("lego_cityid", cityid);
        legoParams.put("lego_cateid", cateid);
        // The write is queued in LegoSendAndWriteService before forceSend's send reaches that same
        // queue. This way the start/connect line is already in openclient.txt when the upload
        // runs.
        logActionWithMapAndFlag(mContext, "start", "connect", null, true);
        LegoLogManager.forceSend(mContext);
        // Queued after state 16 on the same IntentService, so the immediate alarm is armed only
        // after the forced send has been requested.
        startReportState(mContext, -1);
    }
}
