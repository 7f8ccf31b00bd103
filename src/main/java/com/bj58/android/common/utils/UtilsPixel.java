/*
 * Converts dp to pixels and reads screen and status bar sizes from the given context's resources.
 */
package com.bj58.android.common.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 像素与屏幕
 */
public class UtilsPixel {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int fromDipToPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to nearest: at density 1.5, 5 dp is 7.5 and becomes
        // 8 px.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimen by name; when it is not found the id is
        // 0 and the height is 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
