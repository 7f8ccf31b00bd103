/*
 * Plain data for one ad entry: links, image, HTML, display timing, impression and click tracking
 * URLs, an Action, a request id, a locally held image and a weight.
 */
package com.bj58.android.ad.banner.bean;

import com.bj58.android.common.event.bean.Action;
import com.facebook.imageformat.ImageFormat;

import java.io.File;
import java.io.InputStream;

/**
 * One entry of GuideAdQuameto.AdQuameto.quameto_ads.
 */
public class GuideAdQuametoAdItem {

    public String adtype;

    public String deeplink;

    public String url;

    public String image;

    public String html;

    public String title;

    public String type;

    public boolean auto;

    public long delay;

    public String[] notice_url;

    public String[] click_notice_url;

    public Action action;

    public String requestid;

    public LocalBitmap localBitmap;

    public int weight;//权重

    /**
     * Groups a local copy of the ad image as a file, an open stream and its image format; all
     * three are public and start out null.
     */
    public static class LocalBitmap {
        public File bitmapFile;//图片地址
        public InputStream bitmapStream;
        public ImageFormat imageFormat;
    }
}
