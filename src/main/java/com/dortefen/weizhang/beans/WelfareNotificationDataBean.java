/*
 * Holds a page of welfare push messages on the shared request-result base, together with a raw
 * JSON string and three long values for the oldest, system-latest and user-latest points. All of
 * these are set through plain setters. The list is kept by reference, so callers and this bean see
 * the same elements.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 福利推送列表
 */
public class WelfareNotificationDataBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;

    /**
     * Raw JSON text kept alongside the parsed list; the bean itself never parses or checks it.
     */
    private String jsonData;

    private long oldestTime;

    private long systemLatestTime;

    private long userLatestTime;

    private List<WelfareNotificationBean> welfareNotificationBeans;

    public WelfareNotificationDataBean() {
        super();
    }

    public String getJsonData() {
        return jsonData;
    }

    public long getOldestTime() {
        return oldestTime;
    }

    public long getSystemLatestTime() {
        return systemLatestTime;
    }

    public long getUserLatestTime() {
        return userLatestTime;
    }

    public List<WelfareNotificationBean> getWelfareNotificationBeans() {
        return welfareNotificationBeans;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setOldestTime(long oldestTime) {
        this.oldestTime = oldestTime;
    }

    public void setSystemLatestTime(long systemLatestTime) {
        this.systemLatestTime = systemLatestTime;
    }

    public void setUserLatestTime(long userLatestTime) {
        this.userLatestTime = userLatestTime;
    }

    public void setWelfareNotificationBeans(List<WelfareNotificationBean> welfareNotificationBeans) {
        this.welfareNotificationBeans = welfareNotificationBeans;
    }
}
