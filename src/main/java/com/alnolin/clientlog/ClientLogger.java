/*
 * Static logging entry points under several call names, each forwarding straight to LegoLogManager
 * with its arguments unchanged. Three-argument calls go to logAction and four-argument calls go to
 * logActionWithParam, so which alias a caller picks changes nothing.
 */
package com.alnolin.clientlog;

import android.content.Context;

/**
 * 旧名字的行为日志入口: 都写进 {@link LegoLogManager}
 */
public class ClientLogger {

    /**
     * Returns LegoLogManager's own instance, not an object of this class.
     */
    public static LegoLogManager getInstance(Context context) {
        return LegoLogManager.getInstance(context);
    }

    public static void log(Context context, String pagetype, String actiontype) {
        LegoLogManager.logAction(context, pagetype, actiontype);
    }

    /**
     * The extra param goes to logActionWithParam; the other four-argument aliases below take this
     * same path.
     */
    public static void log(Context context, String pagetype, String actiontype, String param) {
        LegoLogManager.logActionWithParam(context, pagetype, actiontype, param);
    }

    public static void logAction(Context context, String pagetype, String actiontype) {
        LegoLogManager.logAction(context, pagetype, actiontype);
    }

    public static void trackEvent(Context context, String pagetype, String actiontype) {
        LegoLogManager.logAction(context, pagetype, actiontype);
    }

    public static void trackEventValue(Context context, String pagetype, String actiontype, String param) {
        LegoLogManager.logActionWithParam(context, pagetype, actiontype, param);
    }

    public static void writeActionLog(Context context, String pagetype, String actiontype) {
        LegoLogManager.logAction(context, pagetype, actiontype);
    }

    public static void writeActionLog(Context context, String pagetype, String actiontype, String param) {
        LegoLogManager.logActionWithParam(context, pagetype, actiontype, param);
    }
}
