/*
 * Keeps one static IGoVipActivity callback for the process; getIGoVipActivity returns null until
 * setIGoVipActivity runs, and each later set replaces it.
 */
package com.bj58.android.common.CallBack;

public class CallBackUtils {
    private static IGoVipActivity iGoVipActivity;

    public static IGoVipActivity getIGoVipActivity() {
        return iGoVipActivity;
    }

    public static void setIGoVipActivity(IGoVipActivity iGoVipActivity) {
        CallBackUtils.iGoVipActivity = iGoVipActivity;
    }

    public interface IGoVipActivity {
        void go2Vip(int vipClassify);
    }


}
