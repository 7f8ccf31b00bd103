/*
 * One static method that forwards page and action names unchanged, keeping call sites short.
 */
package com.bj58.android.commonanalytics;

/**
 * 事件统计入口, 同 {@link AnalyticsUtils#reportEventWithValue}
 */
public class AnalyticsAgent {

    public static void onEvent(String pageName, String actionName) {
        AnalyticsUtils.reportEventWithValue(pageName, actionName);
    }
}
