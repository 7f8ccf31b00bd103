// Stand-in for com.tracking.agent.PageTracker (a page-tracking agent that is not served): times
// how long each activity stays in front and writes it to logcat under "PageTracker".
package com.tracking.agent;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.WeakHashMap;

public final class PageTracker {
    private static final WeakHashMap<Activity, Long> RESUMED = new WeakHashMap<Activity, Long>();

    private PageTracker() {
    }

    public static void onResume(Activity activity) {
        RESUMED.put(activity, SystemClock.elapsedRealtime());
    }

    public static void onPause(Activity activity) {
        Long since = RESUMED.remove(activity);
        if (since != null) {
            Log.d("PageTracker", activity.getClass().getName() + " " + (SystemClock.elapsedRealtime() - since) + " ms");
        }
    }
}
