/*
 * Public entry point for action logging. The writeLog overloads fill in defaults and end in
 * startWriteService, which stamps the page and action types into the data map, lets the registered
 * LogListener see it, and hands everything to the write service in an Intent. The other methods
 * pass alarm, observer and send requests on to ServiceStarter, so the actual work happens in
 * services started by Intent.
 */
package com.dortefen.lego.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.dortefen.lego.utils.Logger2;
import org.json.JSONObject;

/**
 * Action log 接口，用于写入action log
 */
public class ActionLog {


    private static final String tag = Logger2.tagFor(ActionLog.class);

    public static void cancelAlarm(Context context) {
        ServiceStarter.cancelAlarm(context);
    }

    public static void startObserver(Context context, int type) {
        ServiceStarter.startActionLogObserver(context, type);
    }


    public static void writeLog(Context context, String pageType, String actionType) {
        // Passes a null param and a null map, so the entry gets no "param" key and the category is
        // "-".
        writeLog(context, pageType, actionType, "-", null, null);
    }

    public static void writeLog(Context context, String pageType, String actionType, String param) {
        writeLog(context, pageType, actionType, "-", param);
    }

    public static void writeLog(Context context, String pageType, String actionType, String cateType, String param) {
        // Unlike the six-argument overload, this stores "param" even when it is null or empty.
        Map<String, String> map = new HashMap<>();
        map.put("param", param);
        writeLog(context, pageType, actionType, cateType, map);
    }

    public static void writeLog(Context context, String pageType, String actionType, String cateType, String param, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Only a non-empty param is added, and a map passed in by the caller is modified in place.
        if (!TextUtils.isEmpty(param)) {
            params.put("param", param);
        }
        // The cast selects the Map overload. Without it, the HashMap argument would match the
        // five-argument (param, HashMap) overload, treating cateType as param and calling back
        // into this method without end.
        writeLog(context, pageType, actionType, cateType, (Map<String, String>) params);
    }

    public static void writeLog(Context context, String pageType, String actionType, String param, HashMap<String, String> params) {
        writeLog(context, pageType, actionType, "-", param, params);
    }


    public static void writeLog(Context context, String pageType, String actionType, String cateType, Map<String, String> params) {
        writeLog(context, pageType, actionType, cateType, params, false);
    }

    /**
     * 写入action log
     *
     * @param params     actionlog_datapool
     */
    public static void writeLog(Context context, String pageType, String actionType, String cateType, Map<String, String> params, boolean isOpenClient) {
        startWriteService(context, pageType, actionType, cateType, params, isOpenClient);
    }

    /**
     * 定时上报的 alarm 到了: 发送日志
     */
    public static void handleAlarm(Context context) {
        ServiceStarter.sendLog(context);
    }

    public static void sendLog(Context context) {
        ServiceStarter.sendLog(context);
    }


    public static void startWriteService(Context context, String pageType, String actionType, String line, Map<String, String> params, boolean isOpenClient) {
        Logger2.debug(tag, "writeLog startService");
        // 封装数据
        if (params != null) {
            // These keys are written into the caller's map, so both the listener and the datapool
            // carry the page and action types.
            params.put("actionlog_pagetype", pageType);
            params.put("actionlog_actiontype", actionType);
        }

        // The listener sees the filled map before the service is started; a null params reaches
        // onStart as null.
        LogRegistry.getLogObserver().onStart(params);

        Intent intent = new Intent();
        intent.setClassName(context, "com.dortefen.lego.service.LegoSendAndWriteService");
        intent.putExtra("actionlog_pagetype", pageType);
        intent.putExtra("actionlog_actiontype", actionType);
        intent.putExtra("lego_cateid", line);
        // The datapool is an empty string only when params is null, because any other map gained
        // two entries above.
        intent.putExtra("actionlog_datapool", params != null && !params.isEmpty() ? new JSONObject(params).toString() : "");
        intent.putExtra("lego_isopenclient", isOpenClient);
        intent.putExtra("action_name", "actionlog_write_bundle");
        ServiceStarter.startServiceSafely(context, intent);
    }

}
