/*
 * Public-field model of one banner: image, text, icon, order, a typed Action, lists of notice and
 * click-notice URLs, a request id, a client log, tips and HTML. T is the Serializable payload type
 * carried by the Action.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.common.event.bean.Action;

import java.io.Serializable;
import java.util.List;

public class BannerData<T extends Serializable> {
    public long imageid;
    public int order;
    public String imageurl;
    public String content;
    public String iconurl;
    public String title;
    public Action<T> action;
    public List<String> notice_url;
    public List<String> click_notice_url;

    public String requestid;
    public Clientlog clientlog;

    public Tips tips;
    public String html;
}
