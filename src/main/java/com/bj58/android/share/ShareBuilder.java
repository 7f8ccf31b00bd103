/*
 * Collects share fields into a ShareInfo that starts with ShareManager defaults. build then
 * chooses the executor by platform and starts it immediately. The setters for text, link and image
 * ignore empty values, so defaults or earlier values survive. Platform, share type and callback
 * are always stored.
 */
package com.bj58.android.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class ShareBuilder {

    private Context context;
    private ShareInfo info;

    /**
     * Title, content, link and imageRes are copied from ShareManager's static config at
     * construction time. Image, imageUrl, platform and share type start as null or 0.
     */
    public ShareBuilder(Context context) {
        this.context = context;
        info = new ShareInfo();

        info.setTitle(ShareManager.defaultTitle);
        info.setContent(ShareManager.defaultContent);
        info.setUrl(ShareManager.defaultUrl);
        info.setImageRes(ShareManager.defaultImageRes);
    }

    /**
     * build already calls execute, so the returned executor is only a handle. A null context
     * throws, and so does platform 0 or any unknown code; for example, platform 2 (Qzone) yields a
     * QqShareExecutor.
     */
    public ShareExecutor build() {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        ShareExecutor executor;
        switch (info.getPlatform()) {
            case ShareInfo.SHARE_PLATFORM_PYQ:
            case ShareInfo.SHARE_PLATFORM_WX:
                executor = new WechatShareExecutor(context, info);
                break;
            case ShareInfo.SHARE_PLATFORM_QQ:
            case ShareInfo.SHARE_PLATFORM_QZONE:
                executor = new QqShareExecutor(context, info);
                break;
            case ShareInfo.SHARE_PLATFORM_Weibo:
                executor = new WeiboShareExecutor(context, info);
                break;
            default:
                throw new IllegalArgumentException("please set share type first");
        }
        executor.execute();
        return executor;
    }

    public ShareBuilder setShareType(int shareType) {
        info.setShareType(shareType);
        return this;
    }

    public ShareBuilder setImage(Bitmap image) {
        if (image != null) {
            info.setImage(image);
        }
        return this;
    }

    public ShareBuilder setCallback(ShareCallback callback) {
        info.setCallback(callback);
        return this;
    }

    /**
     * Copies fields through the filtering setters into the builder's own ShareInfo. An empty title
     * in shareInfo therefore keeps the default instead of clearing it, and executors change the
     * builder's copy, not the caller's object. A null argument leaves the builder unchanged.
     */
    public ShareBuilder setShareInfo(ShareInfo shareInfo) {
        if (shareInfo != null) {
            setPlatform(shareInfo.getPlatform());
            setTitle(shareInfo.getTitle());
            setContent(shareInfo.getContent());
            setUrl(shareInfo.getUrl());
            setImageUrl(shareInfo.getImageUrl());
            setImage(shareInfo.getImage());
            setImageRes(shareInfo.getImageRes());
            setCallback(shareInfo.getCallback());
            setShareType(shareInfo.getShareType());
        }
        return this;
    }

    public ShareBuilder setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            info.setTitle(title);
        }
        return this;
    }

    public ShareBuilder setPlatform(int platform) {
        info.setPlatform(platform);
        return this;
    }

    public ShareBuilder setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            info.setContent(content);
        }
        return this;
    }

    /**
     * Only positive ids are stored; 0 or a negative id keeps ShareManager.defaultImageRes.
     */
    public ShareBuilder setImageRes(int imageRes) {
        if (imageRes > 0) {
            info.setImageRes(imageRes);
        }
        return this;
    }

    public ShareBuilder setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            info.setUrl(url);
        }
        return this;
    }

    public ShareBuilder setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            info.setImageUrl(imageUrl);
        }
        return this;
    }
}
