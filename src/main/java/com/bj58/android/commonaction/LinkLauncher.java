/*
 * Opens the web container activity registered as ActionRouter.webActivityClass, passing the title
 * and url extras plus flags that vary by method, such as is_local, show_close, is_launch_main and
 * the share info. The general path runs openLinkPage, then openLink, then openPage, then
 * openWithShare. openDeepLinkOrWeb first asks UtilsIntent to handle the deep link and falls back
 * to that path. Most methods catch exceptions and pass them to L.e, not to the caller.
 */
package com.bj58.android.commonaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bj58.android.common.event.bean.AdShareInfo;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsIntent;

/**
 * 用于负责处理web的相关跳转
 */
public class LinkLauncher {
    /**
     * 本地网页
     */
    public static void openLocalPage(Context context, String title, String url) {
        try {
            Intent intent = new Intent(context, ActionRouter.webActivityClass);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("is_local", true);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no task to start it in.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * 收藏独立打开页面
     */
    public static void openCollect(Context context, String title, String url) {
        try {
            Intent intent = new Intent(context, ActionRouter.webActivityClass);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("is_local", false);
            // The key is spelled "is_form_collect", and the receiving page has to read exactly
            // that name.
            intent.putExtra("is_form_collect", true);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * 处理 deeplink ,
     * 如果已处理，直接返回
     * 未处理则打开网页
     */
    public static void openDeepLinkOrWeb(Context context, String deeplink, String title, String url) {
        // When UtilsIntent reports the deep link as handled, no web page opens. Otherwise url
        // opens in the web container, with deeplink unused.
        boolean isHandle = UtilsIntent.isHandleDeepLink(context, deeplink);
        if (isHandle) {
            return;
        }
        try {
            openLinkPage(context, title, url);
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * 打开网页，传递标题和链接
     */
    public static void openLinkPage(Context context, String title, String url) {
        openLink(context, title, url);
    }

    /**
     * 打开带关闭按钮的网页，可指定是否启动首页
     */
    public static void openPageLaunchMain(Context context, String title, String url, boolean isLaunchMain) {
        try {
            Intent intent = new Intent(context, ActionRouter.webActivityClass);
            // Unlike openWithShare, this path also asks the page to show a close button and passes
            // no share info.
            intent.putExtra("is_launch_main", isLaunchMain);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("is_local", false);
            intent.putExtra("show_close", true);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * 功能描述跳转网页
     */
    public static void openLink(Context context, String title, String url) {
        try {
            openPage(context, title, url, false);
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * 功能描述，打开普通的在线页面
     */
    public static void openPage(Context context, String title, String url, boolean isLaunchMain) {
        // A null share object still goes into the intent under "ad_share_info", so the page gets a
        // null there.
        openWithShare(context, title, url, isLaunchMain, null);
    }

    /**
     * 功能描述，打开网页带分享的对象
     */
    public static void openWithShare(Context context, String title, String url, boolean isLaunchMain, AdShareInfo shareInfo) {
        try {
            Intent intent = new Intent(context, ActionRouter.webActivityClass);

            intent.putExtra("is_launch_main", isLaunchMain);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("is_local", false);
            // shareInfo may be null. The non-link page types never set it.
            intent.putExtra("ad_share_info", shareInfo);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(e);
        }
    }
}
