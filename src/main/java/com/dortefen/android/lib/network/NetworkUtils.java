/*
 * Reads the active network from ConnectivityManager and turns it into strings or codes.
 * getNetworkKind gives a fixed label, getNetworkType gives the type name or, on mobile, the extra
 * info, and getNetworkTypeCode reduces that string to 0, 1 or 2. Except in getNetworkKind,
 * failures are caught and give an empty string, false or 0.
 */
package com.dortefen.android.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;

/**
 * 网络工具类
 * 
 */
public final class NetworkUtils {

    /**
     * 返回 "MOBILE"、"WIFI" 或空字符串
     */
    public static String getNetworkKind(Context mContext) {  
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();  
        if(info != null && info.isAvailable()) {  
            switch (info.getType()) {  
            // 0 and 1 are ConnectivityManager's TYPE_MOBILE and TYPE_WIFI; any other type, such as
            // ethernet, falls through to the empty string.
            case 0:  
                return "MOBILE"; 
            case 1:  
                return "WIFI";  
            default:  
                break;  
            }  
        }  
        return "";  
    }
    
    /**
     * 获取当前网络类型
     */
    public final static String getNetworkType(
            Context context) {
        String ret = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                ret = info.getTypeName();

                if ("MOBILE".equalsIgnoreCase(ret)) {
                    // On mobile the extra info, which holds the APN name, replaces the type name;
                    // when it is null the result is "MOBILE#[]".
                    ret = info.getExtraInfo();
                    if(ret == null) {
                        ret = (info.getTypeName() + "#[]");
                    }
                }

            }
        } catch (Exception e) {
            Logger2.error("getNetType", e);
        }
        Logger2.info("networkType:" + ret);
        return ret == null ? "" : ret;
    }
    
    /**
     * 接入点名称: 移动网络为 APN (如 cmwap), 其他为网络类型名
     */
    public static String getApnName(Context context) {
        return getNetworkType(context);
    }

    /********** 获取网络状态 ************/

    /**
     * 判断网络是否可用
     * 
     * @param context
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connect = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect != null) {
                NetworkInfo info = connect.getActiveNetworkInfo();
                // With no active network, info is null; the resulting exception is caught below
                // and the answer is false.
                boolean connected = info.isAvailable();
                Logger2.debug("net:" + connected);
                return connected;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 获取当前链接的网络类型
     * wifi: 1, 3g等: 2, 无网络: 0
     */
    public final static int getNetworkTypeCode(
            Context context) {
        String netType = NetworkUtils.getNetworkType(context);
        Logger2.info("NetType :" + netType);
        if (!TextUtils.isEmpty(netType)) {
            // Any non-empty type other than WIFI, including "MOBILE#[]" or an APN name, counts as
            // 2.
            if ("WIFI".equalsIgnoreCase(netType)) {
                return 1; // wifi
            }
            return 2; // 3g等
        }
        return 0; // 无网络
    }
}
