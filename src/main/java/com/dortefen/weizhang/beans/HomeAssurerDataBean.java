/*
 * Request result with a title, a description and a list of HomeAssurerItemBean entries.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeAssurerDataBean extends BaseRequestResultBean {
    private String desc;
    private String title;
    /**
     * Gson reads this list from the JSON key "data" rather than from the field name, so renaming
     * hzBeans keeps that key. desc and title have no annotation and map by their own names.
     */
    @SerializedName("data")
    private List<HomeAssurerItemBean> hzBeans;

    public String getDesc() {
        return desc;
    }

    public List<HomeAssurerItemBean> getHzBeans() {
        return hzBeans;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHzBeans(List<HomeAssurerItemBean> hzBeans) {
        this.hzBeans = hzBeans;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
