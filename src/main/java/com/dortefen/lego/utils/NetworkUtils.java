/*
 * Connectivity checks based on the active NetworkInfo, queried afresh from ConnectivityManager on
 * every call.
 */
package com.dortefen.lego.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型名 (WIFI, 移动网络时为接入点名), 无网络时 ""
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The test here is isAvailable, not isConnected, so a network that is available but not
        // yet connected still reports its type.
        if (info == null || !info.isAvailable()) {
            return "";
        }
        // On a mobile network the extra info is returned when present; when it is null, the plain
        // type name is returned instead.
        if ("MOBILE".equalsIgnoreCase(info.getTypeName()) && info.getExtraInfo() != null) {
            return info.getExtraInfo();
        }
        return info.getTypeName();
    }
}
