/*
 * Package queries over the installed-app list, plus a per-tag guard against repeated taps. Each
 * package method fetches the info of every installed package and scans it for an exact
 * package-name match. The tap guard keeps a static map from each tag to a small array of its most
 * recent tap times.
 */
package com.bj58.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemHelper {
    private static final long DEFAULT_INTERVAL = 500;
    private static Map<String, long[]> smFastClickMap = new HashMap<String, long[]>();

    //获得应用内部的版本versionCode
    public static long getAppVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (packageName.equals(pn)) {
                    // The int versionCode is widened to long; the scan stops at the first matching
                    // package.
                    return pinfo.get(i).versionCode;
                }
            }
        }
        // 0 also means the package was not found, so callers cannot tell that apart from a real
        // version code of 0.
        return 0;
    }

    //判断应用程序是否安装
    public static boolean hasInstallApp(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String name = pinfo.get(i).packageName;
                pName.add(name);
            }
        }
        return pName.contains(packageName);
    }

    public static boolean isFastClick(String tag) {
        return isMultiFastClick(2, tag, DEFAULT_INTERVAL);
    }

    /**
     * Returns true when this call is the clickCount-th tap within interval ms for the tag; the
     * array length is fixed by the first call for a tag, and clickCount must be at least 1 or the
     * copy below gets a negative length.
     */
    public static boolean isMultiFastClick(int clickCount, String tag, long interval) {
        long[] srcArray = smFastClickMap.get(tag);
        if (srcArray == null) {
            srcArray = new long[clickCount];
            smFastClickMap.put(tag, srcArray);
        }
        // Shift the window left and append now. With count 2 and interval 500, taps at 1000 and
        // 1300 give [1000,1300], and 1000 >= 800 returns true; the first call leaves 0 in slot 0,
        // so it returns false once uptime exceeds the interval.
        System.arraycopy(srcArray, 1, srcArray, 0, srcArray.length - 1);
        srcArray[srcArray.length - 1] = SystemClock.uptimeMillis();
        return srcArray[0] >= (SystemClock.uptimeMillis() - interval);
    }

}
