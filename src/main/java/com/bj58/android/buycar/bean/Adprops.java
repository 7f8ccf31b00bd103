/*
 * Ad properties holder: display text and images, a deeplink, tips, a detail Action, arrays of
 * click and notice URLs, and a flag that callers set once the notice URLs have been reported.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.common.event.bean.Action;

public class Adprops {

    private String title;
    private String content;
    private String imageurl;
    private String deeplink;
    private String iconurl;
    /**
     * postdate is kept as a plain string; nothing here parses it.
     */
    private String postdate;
    private Tips tips;
    private Action detailaction;
    private String[] clickurls;
    private String[] noticeurls;
    private boolean isReportedNoticeUrls;//noticeurls是否已上报

    /**
     * False for a new object; only setReportedNoticeUrls changes it.
     */
    public boolean isReportedNoticeUrls() {
        return isReportedNoticeUrls;
    }

    public void setReportedNoticeUrls(boolean reportedNoticeUrls) {
        isReportedNoticeUrls = reportedNoticeUrls;
    }

    /**
     * Returns the stored array itself, so the caller can change its elements in place.
     */
    public String[] getClickurls() {
        return clickurls;
    }

    /**
     * Keeps the given array reference without copying it.
     */
    public void setClickurls(String[] clickurls) {
        this.clickurls = clickurls;
    }

    /**
     * Returns the stored notice URL array itself, not a copy.
     */
    public String[] getNoticeurls() {
        return noticeurls;
    }

    public void setNoticeurls(String[] noticeurls) {
        this.noticeurls = noticeurls;
    }

    public Action getDetailaction() {
        return detailaction;
    }

    public void setDetailaction(Action detailaction) {
        this.detailaction = detailaction;
    }
    public String getPostdate() {
        return postdate;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

}
