/*
 * Getter and setter bean for one operating-slot banner entry: type, icon and image URLs, title,
 * tracking URL lists, action, deeplink, url, image id, html and ad type, request id, client log,
 * tips, and auto and delay settings. Gson fills it, with the JSON keys click_notice_url and
 * notice_url mapped onto clickNoticeList and noticeUrlList through @SerializedName; the other
 * fields use their own names as keys. The getters return the stored references unchanged and apply
 * no defaults.
 */
package com.bj58.android.ad.banner.bean;

import com.bj58.android.common.ad.Tips;
import com.bj58.android.common.event.bean.Action;
import com.bj58.android.commonanalytics.AnalyticsEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 运营位栏位编码
 */

public class BannerBean {

    //广告类型
    private String type;
    //广告配图
    private String iconurl;
    //广告图片
    private String imageurl;
    //广告标题
    private String title;
    //点击事件日志
    @SerializedName("click_notice_url")
    private List<String> clickNoticeList;
    /**
     * Display-tracking URLs; like clickNoticeList, it stays null when the JSON omits the key.
     */
    @SerializedName("notice_url")
    private List<String> noticeUrlList;

    //广告点击跳转
    private Action action;
    private String deeplink;
    private String url;
    private long imageid;
    private String image;
    private String html;
    private String adtype;
    /**
     * Request id tied to the analytics logging of this entry.
     */
    private String requestid;//打点相关
    private AnalyticsEvent clientlog;
    /**
     * Unset values default to false here and to 0 for delay below.
     */
    private boolean auto;
    private Tips tips;

    private int delay;

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public long getImageid() {
        return imageid;
    }

    /**
     * Stores the given id unchanged.
     */
    public void setImageid(long id) {
        this.imageid = id;
    }


    public AnalyticsEvent getClientlog() {
        return clientlog;
    }

    public void setClientlog(AnalyticsEvent clientlog) {
        this.clientlog = clientlog;
    }

    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestId) {
        this.requestid = requestId;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    /**
     * Returns the same list reference that was set, so changes to it show in this bean.
     */
    public List<String> getClickNoticeList() {
        return clickNoticeList;
    }

    public void setClickNoticeList(List<String> clickNoticeList) {
        this.clickNoticeList = clickNoticeList;
    }

    public List<String> getNoticeUrlList() {
        return noticeUrlList;
    }

    public void setNoticeUrlList(List<String> noticeUrlList) {
        this.noticeUrlList = noticeUrlList;
    }


    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
