package com.bj58.android.ad.banner.bean;

import com.bj58.android.common.ad.Tips;
import com.bj58.android.common.event.bean.Action;
import com.bj58.android.commonanalytics.AnalyticsEvent;

import java.io.Serializable;
import java.util.List;

/**
 * amdin json -> bean
 */
public class BannerData<T extends Serializable> {

    /**
     * The banner adapter clears click_notice_url after a click unless this equals "quameto".
     */
    public String type;

    public String content;
    /**
     * 静态资源的路径
     */
    public String iconurl;
    /**
     * 静态资源的路径
     */
    public String imageurl;

    public String html;

    public int order;

    /**
     * 点击调用此api
     */
    public List<String> click_notice_url;
    /**
     * 展现调用次api
     */
    public List<String> notice_url;

    /**
     * 所有需要回调的都要放
     */
    public AnalyticsEvent clientlog;

    public Action<T> action;

    public String title;

    /**
     * Only the exact value "html5" makes the banner adapter render html in a web view.
     */
    public String adType;

    public long imageid;

    public Tips tips;

    public String requestid;//需要打点上传的信息
}
