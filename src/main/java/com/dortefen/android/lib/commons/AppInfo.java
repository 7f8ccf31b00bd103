/*
 * Holds app and device facts in static fields that init fills once from a Context; until then they
 * keep their declared defaults (null or empty). Failed lookups for the process name, UUID and
 * version are caught, so init still finishes. versionName is set before fillDeviceInfo runs,
 * because the device info copies it as its subtitle.
 */
package com.dortefen.android.lib.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.dortefen.android.lib.network.NetworkUtils;
import com.dortefen.wbche.channel.ChannelUtil;

import java.util.UUID;

public class AppInfo {

    public static String packageName;

    public static String versionName = "";

    public static String channel = "";

    public static String processName;

    public static String uuid;

    public static String dataDir;

    private static final String TAG = "c";

    public static TextBean deviceInfo = new TextBean();

    public static void init(Context context) {
        channel = ChannelUtil.channel;
        Log.i("channel", "cur channel::" + channel);
        try {
            // A failure here is only logged, which leaves processName null while the rest of init
            // continues.
            processName = getProcessName(context);
        } catch (Exception e) {
            Logger2.debug("get processName", e);
        }

        try {
            uuid = UUID.randomUUID().toString();
        } catch (Exception e) {
            uuid = "";
            Logger2.error(e.getMessage(), e);
        }
        packageName = context.getPackageName();
        dataDir = context.getApplicationInfo().dataDir;
        Logger2.info("sDatadir:" + dataDir);
        try {
            versionName = CommonUtils.getVersionName(context);
        } catch (Exception e) {
            // This fallback is used only when the version lookup throws.
            versionName = "1.0.0";
        }
        fillDeviceInfo(context);
    }

    /**
     * Compares this process's pid with each running app process and returns the first match's
     * name, or null if none matches. Exceptions propagate to the catch in init.
     */
    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                Logger2.info("processName = " + appProcess.processName);
                return appProcess.processName;
            }
        }
        return null;
    }

    private static void fillDeviceInfo(Context context) {
        deviceInfo.setSubtitle(versionName);
        deviceInfo.setSummary(android.os.Build.MODEL);
        deviceInfo.setFooter(android.os.Build.VERSION.RELEASE);
        deviceInfo.setTitle(Config.platformName);
        deviceInfo.setCaption(NetworkUtils.getNetworkKind(context));
    }
}
