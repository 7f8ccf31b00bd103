/*
 * Static configuration and entry points for sharing. Apps set the default text, link, image and
 * per-platform app ids here before sharing. Both entry points build through ShareBuilder and
 * return an executor that has already started.
 */
package com.bj58.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享提供标准执行顺序
 * 1、不论使用那种方式分享，都有唯一的分享执行者，负责执行分享的具体动作
 * 2、提供标准的分享回调收集，包括成功及失败的收集
 * <p>
 * 注：不要修改此类
 */
public class ShareManager {

    // ------配置信息-----
    /**
     * 默认分享url
     */
    public static String defaultUrl = "";
    /**
     * 默认qq appId
     */
    public static String qqAppId = "";
    /**
     * 默认分享文案描述
     */
    public static String defaultSummary = "";

    /**
     * 默认weibo appkey
     */
    public static String weiboAppKey = "";
    /**
     * 默认图片连接
     */
    public static String defaultImageUrl = "";

    /**
     * ShareBuilder and ShareItemView read these per share, so a change applies only to shares
     * started afterwards.
     */
    public static String defaultTitle;
    public static String defaultContent;
    public static int defaultImageRes;

    /**
     * wxAppId is passed to WXAPIFactory by the Wechat executor; appName is sent with QQ text
     * shares.
     */
    public static String wxAppId;
    public static String appName;

    /**
     * 默认分享入口
     */
    public static ShareExecutor share(Activity context, ShareInfo info) {
        // The builder copies the fields into a new ShareInfo, and empty ones fall back to the
        // defaults.
        return new ShareBuilder(context)
                .setShareInfo(info)
                .build();
    }

    /**
     * 快捷分享入口
     */
    public static ShareExecutor shareQuick(Context context, int platform,
                                           String title, String content, String url,
                                           Object image, final ShareCallback callback) {

        // Only this entry point calls onShareStart, and it does so before any platform check. It
        // therefore fires even when an executor later returns because the app is missing.
        if (callback != null) {
            callback.onShareStart();
        }
        ShareBuilder builder = new ShareBuilder(context)
                .setPlatform(platform)
                .setTitle(title)
                .setContent(content)
                .setCallback(callback);
        // image may be a String URL, a Bitmap or an Integer resource id. Any other type, null
        // included, keeps the default imageRes.
        if (image instanceof String) {
            builder.setImageUrl((String) image);
        } else if (image instanceof Bitmap) {
            builder.setImage((Bitmap) image);

        } else if (image instanceof Integer) {
            builder.setImageRes((Integer) image);
        }
        return builder.setUrl(url)
                .build();
    }

    /**
     * Result event posted on EventBus. WechatShareExecutor maps codes 10001, 10002 and 10003 to
     * success, failure and cancel.
     */
    public static class ShareEvent {
        public int code;

        public ShareEvent(int code) {
            this.code = code;
        }
    }
}
