/*
 * Mutable holder for one share request: platform code, content type, text fields, link, the image
 * as a bitmap, URL or resource id, and the result callback. ShareBuilder fills it and the
 * executors read it. The executors also overwrite the image field as they download or decode
 * bitmaps.
 */
package com.bj58.android.share;

import android.graphics.Bitmap;

/**
 * 分享信息
 */
public class ShareInfo {
    /**
     * 内容类型
     */
    private int shareType;

    /**
     * 分享到微信
     */
    public static final int SHARE_PLATFORM_WX = 3;
    /**
     * 分享到朋友圈
     */
    public static final int SHARE_PLATFORM_PYQ = 4;
    /**
     * 分享到qq
     */
    public static final int SHARE_PLATFORM_QQ = 1;
    /**
     * 分享到qq空间
     */
    public static final int SHARE_PLATFORM_QZONE = 2;
    /**
     * 分享到新浪微博
     */
    public static final int SHARE_PLATFORM_Weibo = 5;

    /**
     * 分享的平台类型
     */
    private int platform;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * URL
     */
    private String url;
    /**
     * 图片对象
     */
    private Bitmap image;

    /**
     * 图片在本地文件中的路径
     */
    private String localImageUri;
    /**
     * 图片Url
     */
    private String imageUrl;

    /**
     * 图片资源id
     */
    private int imageRes;

    /**
     * 回调函数
     */
    private ShareCallback callback;


    public ShareInfo() {
    }

    /**
     * The QQ and Wechat executors read 2 as image-only. Wechat also reads 3 as an image with a
     * 60x60 thumbnail, and other values share a web page.
     */
    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Executors replace this with copied, downloaded or decoded bitmaps, so the caller's bitmap
     * may be swapped out during a share. The Wechat executor can also recycle it.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Platform 0, the value when never set, makes ShareBuilder.build throw.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageRes() {
        return imageRes;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    /**
     * Leaves out the callback. The bitmap appears only through its own toString.
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "shareType=" + shareType +
                ", platform=" + platform +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", image=" + image +
                ", localImageUri='" + localImageUri + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageRes=" + imageRes +
                '}';
    }
}
