/*
 * Starts the lego background services by explicit class name. Every method here except
 * startServiceSafely targets LegoReportStrategyService. They differ only in the "state" extra (11,
 * 12, 14 or 15) and, for startActionLogObserver, an added "source" extra.
 */
package com.dortefen.lego.log;

import android.content.Context;
import android.content.Intent;

import com.dortefen.lego.utils.Logger2;

/**
 * 服务启动辅助类，主要保证启动服务的安全
 */
public class ServiceStarter {
    private static final String TAG = "i";

    /**
     * 以延迟状态启动上报策略服务
     */
    public static void startDelayObserver(Context pContext) {
        Logger2.debug(TAG, "startService   startDelayActionLogObserv");
        Intent lIntent = new Intent();
        lIntent.setClassName(pContext, "com.dortefen.lego.service.LegoReportStrategyService");
        lIntent.putExtra("state", 15);
        // This calls startService directly, so unlike the other methods an exception from it
        // reaches the caller.
        pContext.startService(lIntent);
    }

    /**
     * 开启服务
     */
    public static void startActionLogObserver(Context pContext, int bundle) {
        Logger2.debug(TAG, "startService   startActionLogObserv");
        Intent lIntent = new Intent();
        lIntent.setClassName(pContext, "com.dortefen.lego.service.LegoReportStrategyService");
        lIntent.putExtra("state", 11);
        lIntent.putExtra("source", bundle);

        startServiceSafely(pContext, lIntent);
    }

    /**
     * 开启服务
     */
    public static void startServiceSafely(Context pContext, Intent pIntent) {
        // Any failure to start the service is logged and swallowed, so callers get no signal that
        // the Intent was not delivered.
        try {
            pContext.startService(pIntent);
        } catch (SecurityException e) {
            Logger2.error(e, TAG, "**startService SecurityException");
        } catch (Exception ee) {
            Logger2.error(ee, TAG, "**startService Exception");
        }
    }

    /**
     * 取消服务调用
     */
    public static void cancelAlarm(Context pContext) {
        Logger2.debug(TAG, "startService   cancelAlarmObserv");
        Intent lIntent = new Intent();
        lIntent.setClassName(pContext, "com.dortefen.lego.service.LegoReportStrategyService");
        lIntent.putExtra("state", 12);
        startServiceSafely(pContext, lIntent);
    }

    /**
     * 通知服务发送日志
     */
    public static void sendLog(Context pContext) {
        Logger2.debug(TAG, "startService   startSendLog");
        Intent lIntent = new Intent();
        lIntent.setClassName(pContext, "com.dortefen.lego.service.LegoReportStrategyService");
        lIntent.putExtra("state", 14);
        startServiceSafely(pContext, lIntent);
    }
}
