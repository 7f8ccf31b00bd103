/*
 * Decides at launch whether an ad is shown and records background time whenever that state is
 * queried. showLaunchAd skips the check for push intents; otherwise it stores the result of
 * AdRequests.checkRefresh in adShown, which isAdShown later returns.
 */
package com.dortefen.weizhang.launch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.bj58.android.ad.guide.AdRequests;
import com.bj58.android.common.utils.L;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;

import java.util.List;

public class AdLaunchInterceptor implements LaunchInterceptor {

    /**
     * Starts false and changes only when showLaunchAd runs its check; the push path leaves the
     * previous value in place.
     */
    private boolean adShown;

    /**
     * Returns true only when the class resolves to a component that is the base activity of one of
     * up to 10 running tasks; an unresolved class or any exception yields false.
     */
    private boolean isActivityRunning(Class<?> activityClass) {
        try {
            Intent intent = new Intent(Application.getAppContext(), activityClass);
            ComponentName cmpName =
                    intent.resolveActivity(Application.getAppContext().getPackageManager());
            if (cmpName != null) { // activity exists
                ActivityManager am = (ActivityManager) Application.getAppContext()
                        .getSystemService(Activity.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
                for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                    if (taskInfo.baseActivity.equals(cmpName)) { // activity is the root of a running task
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            L.e(e);
        }
        return false;
    }

    @Override
    public boolean isAdShown() {
        // Each call records the background time before answering, so the query itself has a side
        // effect.
        AdRequests.recordBackgroundTime();
        return adShown;
    }

    @Override
    public boolean showLaunchAd(final Activity activity, Intent intent) {
        if (intent != null && intent.getBooleanExtra("is_from_push", false)) {
            // A push launch returns true without touching adShown, so isAdShown keeps reporting
            // the last check.
            return true;
        }
        // When the ad state expires, LaunchActivity is started again flagged is_from_background, unless it
        // is already the root of a running task.
        adShown =
                AdRequests.checkRefresh(new AdRequests.RefreshCallback() {
                    @Override
                    public void onExpired() {
                        if (activity != null && !isActivityRunning(LaunchActivity.class)) {
                            Intent intent = new Intent(activity, LaunchActivity.class);
                            intent.putExtra("is_from_background", true);
                            activity.startActivity(intent);
                        }
                    }
                });
        return adShown;
    }

}
