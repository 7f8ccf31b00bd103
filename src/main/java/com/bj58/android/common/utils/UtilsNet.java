/*
 * Answers connectivity questions from the active NetworkInfo, and treats a missing
 * ConnectivityManager, no active network, or a network not yet connected as offline. WiFi is the
 * only type named; every other connected type counts as mobile.
 */
package com.bj58.android.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bj58.android.common.UtilsToolsParam;

/**
 * 网络状态
 */
public class UtilsNet {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean checkNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "mobile", 无网络时 ""
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * "WIFI", 移动网络时为接入点名 (小写, 如 cmnet), 无网络时 ""
     */
    public static String getNetType() {
        // Takes its context from UtilsToolsParam.getParamContext instead of a parameter.
        NetworkInfo info = activeNetwork(UtilsToolsParam.getParamContext());
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // On mobile networks the extra info holds the access point name; it is lowercased, and
        // null gives "".
        String apn = info.getExtraInfo();
        return apn == null ? "" : apn.toLowerCase();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
