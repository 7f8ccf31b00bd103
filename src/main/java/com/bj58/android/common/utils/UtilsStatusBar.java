/*
 * Colors the status bar of an activity's window, choosing the approach by API level. On API 21 and
 * up it sets the window's status bar color directly. On API 19 and 20 it makes the status bar
 * translucent and puts a status-bar-high colored View, tagged with R.id.statusbar, at the top of
 * the decor view; later calls find that View again and only recolor it. Below API 19 the color
 * methods do nothing. A static flag set through setFitWindow decides whether
 * setRootViewFitsSystemWindows marks the content's root view, so that flag has to be set before
 * that call.
 */
package com.bj58.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bj58.android.common.R;
import com.bj58.android.common.UtilsToolsParam;

/**
 * 通过设置全屏，设置状态栏透明
 *
 */
public class UtilsStatusBar {

    /**
     * 全透明通栏时是否是默认通栏
     */
    private static boolean isFitWindow = true;

    /**
     * 开启透明状态栏，并在内容根布局顶部插入一个状态栏高度的View
     *
     * @param activity
     */
    private static void addStatusBar(Activity activity) {
        //开启透明状态栏
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int statusBarHeight = getStatusBarHeight();

        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels, statusBarHeight));

        view.requestLayout();

        ViewGroup contentGroup = activity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) contentGroup.getChildAt(0);
        parent.setFitsSystemWindows(false);
        //在根布局的第一个位置插入占位View，给StatusBar留出一个空间
        parent.addView(view, 0);
    }

    /**
     * Looks up the framework dimension "status_bar_height" by name and returns it in pixels, or 0
     * when the platform has no such resource. It reads resources through the context held by
     * UtilsToolsParam, so that context must be set before any status bar method runs.
     */
    public static int getStatusBarHeight() {
        Context context = UtilsToolsParam.getParamContext();
        int statusBarHeight = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a missing resource, so any positive id is a real lookup.
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Same as setActivityImmerseStatus, with the fixed default ARGB color that is also used by
     * setActivityStatusBarColor(Activity).
     */
    public static void setActivityImmerseColor(Activity activity) {
        setActivityImmerseStatus(activity, Color.parseColor("#ff00c356"));
    }

    /**
     * 设置沉浸式状态栏并指定状态栏背景色
     * 5.0 及以上版本让内容延伸到状态栏下方并直接设置状态栏颜色；
     * 4.4 版本开启透明状态栏，在DecorView顶部添加一个状态栏高度的View并设置其背景色
     *
     * @param activity
     * @param color
     */
    public static void setActivityImmerseStatus(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {//5.0 及以上版本处理方法
            // setSystemUiVisibility replaces the whole flag set, so any system UI flags set
            // earlier on this decor view are dropped. Content is then laid out under the status
            // bar, and the stable flag keeps the insets from shifting when the bars change.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//内容延伸到状态栏下方
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag has to be set before the color.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {//4.4 及以上版本处理方法
            // A View found by this id means an earlier call on this activity already inserted the
            // placeholder. Reusing it keeps repeated calls from stacking more views on top.
            View statusBar = activity.findViewById(R.id.statusbar);
            if (statusBar == null) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                ViewGroup parent = (ViewGroup) window.getDecorView();
                statusBar = new View(window.getContext());
                statusBar.setId(R.id.statusbar);
                int statusBarHeight = UtilsStatusBar.getStatusBarHeight();
                // The width fills the decor view, the height is the status bar height, and TOP
                // gravity pins it to the upper edge. If the height lookup gave 0, the View takes
                // no space.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                layoutParams.gravity = Gravity.TOP;
                statusBar.setLayoutParams(layoutParams);
                parent.addView(statusBar);
            }
            statusBar.setBackgroundColor(color);
        }
    }


    /**
     * 仅修改状态栏背景颜色
     */
    public static void setActivityStatusBarColor(Activity activity) {
        setActivityStatusBarColor(activity, Color.parseColor("#ff00c356"));
    }


    /**
     * 仅修改状态栏背景颜色
     *
     * @param activity
     * @param color
     */
    public static void setActivityStatusBarColor(Activity activity, int color) {
        // On API 21 and up this differs from setActivityImmerseStatus only in leaving the system
        // UI flags alone, so the content stays below the bar and only the color changes. The API
        // 19 branch is the same as in that method.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View statusBar = activity.findViewById(R.id.statusbar);
            if (statusBar == null) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                ViewGroup parent = (ViewGroup) window.getDecorView();
                statusBar = new View(window.getContext());
                statusBar.setId(R.id.statusbar);
                int statusBarHeight = UtilsStatusBar.getStatusBarHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                layoutParams.gravity = Gravity.TOP;
                statusBar.setLayoutParams(layoutParams);
                parent.addView(statusBar);
            }
            statusBar.setBackgroundColor(color);
        }

    }

    /**
     * The flag is static, so the value holds for every activity until it is set again. It is read
     * only by setRootViewFitsSystemWindows.
     */
    public static void setFitWindow(boolean isWindow) {
        isFitWindow = isWindow;
    }

    /**
     * 4.4 及以上版本，在允许时将内容根布局设置为 fitsSystemWindows
     *
     * @param activity
     */
    public static void setRootViewFitsSystemWindows(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup contentGroup = activity.getWindow().findViewById(android.R.id.content);
            // The first child of android.R.id.content is the layout given to setContentView. If
            // there is none, the method changes nothing.
            View view = contentGroup.getChildAt(0);
            if (view != null && isFitWindow) {
                //设置android:fitsSystemWindows
                view.setFitsSystemWindows(true);
            }

        }
    }
}
