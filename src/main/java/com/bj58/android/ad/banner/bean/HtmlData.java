/*
 * Serializable description of one banner: markup, image, auto and delay timing, tips, a typed
 * Action, base URL, tracking URL arrays, deeplink, request id and a client analytics event.
 */
package com.bj58.android.ad.banner.bean;

import com.bj58.android.common.ad.Tips;
import com.bj58.android.common.event.bean.Action;
import com.bj58.android.commonanalytics.AnalyticsEvent;

import java.io.Serializable;

/**
 * T is the payload type carried by action; its Serializable bound matches this class being
 * Serializable.
 */
public class HtmlData<T extends Serializable> implements Serializable{

    private static final long serialVersionUID = 12432288989441525L;
    public String html;
    public String imageurl;
    public long imageid;
    public boolean auto;
    /**
     * Only takes effect together with auto; no timing logic lives in this class.
     */
    public long delay;
    public Tips tips;
    public Action<T> action;

    public String baseurl;

    public String[] notice_url; //曝光打点的url
    public String[] click_notice_url; //点击打点的url
    public String deeplink;

    public String requestid;
    public AnalyticsEvent clientlog;
}
