/*
 * Launch-time ad contract: try to show an ad, then report whether one was shown.
 */
package com.dortefen.weizhang.launch;

import android.app.Activity;
import android.content.Intent;

public interface LaunchInterceptor {
    boolean showLaunchAd(Activity activity, Intent intent);

    boolean isAdShown();
}
