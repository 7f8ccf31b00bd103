/*
 * Static helpers for density conversion, screen size, device and user identifiers, process name
 * and app version. dipToPx and dpToPx both delegate to dip2px, and getLogParam combines getUserId
 * with getDeviceId.
 */
package com.dortefen.android.lib.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * 设备, 屏幕, 版本与用户的常用取值
 */
public class CommonUtils {

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds to nearest: at density 2.75, 10 dp is 27.5, plus 0.5
        // gives 28 px.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int dipToPx(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static int dpToPx(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        // Reads the system-wide Resources, so it needs no Context, unlike the overload below.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * ANDROID_ID, 取不到时得 ""
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null, so callers can test its length directly.
        return id == null ? "" : id;
    }

    /**
     * 机型标记: 厂商_型号
     */
    public static String getDeviceTag(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * 登录用户的 id (登录时存于 "login_user_id"), 未登录得 ""
     */
    public static String getUserId(Context context) {
        return PersistentPrefs.getString(context, "login_user_id");
    }

    /**
     * 行为日志带的参数: 用户 id, 未登录时设备 id
     */
    public static String getLogParam(Context context) {
        String userId = getUserId(context);
        // An empty user id means nobody is logged in, so the device id is used instead.
        return userId.length() > 0 ? userId : getDeviceId(context);
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by pid against the running app processes; a null list or no match returns null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package manager cannot find this app's own package.
            return "";
        }
    }
}
