/*
 * Sends analytics through LegoLogManager with the application context. reportQueryEvent sets up
 * the shared manager with device, channel, version and location fields. The other methods log page
 * and action values, with an optional label or extra parameter.
 */
package com.dortefen.weizhang.utils;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.weizhang.Application;

public class StatisticsUtils {
    /**
     * Logs no action itself; it only calls initialize, passing the device id, channel, version,
     * location and city id.
     */
    public static void reportQueryEvent() {
        String channel = AppInfo.channel;
        String version = AppInfo.versionName;
        String longi = Application.getLocationManager().getLocationData().getLat();
        String lati = Application.getLocationManager().getLocationData().getLon();
        String cid = Application.getLocationManager().getLocationData().getCityId();
        // getLocationData() is dereferenced three times here, so it must return non-null before this
        // is called.
        LegoLogManager.getInstance(Application.getAppContext()).initialize("weizhangchaxunalpha", CommonUtils.getDeviceId(Application.getAppContext()), "31", channel, version, longi, lati, cid, "");
    }

    public static void reportEvent(String pVal, String aVal) {
        LegoLogManager.logAction(Application.getAppContext(), pVal, aVal);
    }

    /**
     * Unlike the other reporters, this calls setLocation on the manager instance, with the label
     * as the third argument and an empty fourth argument.
     */
    public static void reportEventWithLabel(String pVal, String aVal, String label) {
        LegoLogManager.getInstance(Application.getAppContext()).setLocation(pVal, aVal, label, "");
    }

    public static void reportEventWithExtra(String pVal, String aVal, String extra) {
        LegoLogManager.logActionWithParam(Application.getAppContext(), pVal, aVal, extra);
    }
}
