/*
 * Reads device facts as strings: the screen size in pixels and the WLAN MAC address.
 */
package com.dortefen.lego.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * 屏幕分辨率, 如 1080*1920
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first in the current orientation, so a rotated device reports the pair
        // swapped.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * WLAN 的 MAC 地址, 取不到时 ""
     */
    public static String getMacAddress(Context context) {
        try {
            // The wifi service is taken from the application context. Any exception on the way,
            // for example from a missing permission, yields an empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
