/*
 * Holds one car-market entry as a plain mutable record: display data (name, list name, picture
 * URL, notice text and id, category) plus the jump fields that the JumpBean getters expose.
 * CarMarketTypeBean groups these entries, using one as a group's title entry and others as its
 * items, and CarMarketDataBean lists those groups. There is no constructor or validation, so every
 * String starts as null and category as 0 until a setter runs, and readers must tolerate nulls.
 */
package com.dortefen.weizhang.beans;

public class CarMarketBean implements JumpBean{
    private int category;
    private String id;
    private String listName;
    private String name;
    private String nativeAction;
    private String notice;
    private String noticeId;
    private String picUrl;
    /**
     * Unlike CarOwnerNoticeBean, CarRelativeBtnBean and the other JumpBean beans beside it, which
     * hard-code null, this class stores a real value here. getTargetParamsBean can therefore hand
     * callers a non-null TargetParamsBean once one has been set.
     */
    private TargetParamsBean targetParamsBean;
    private String targetTitle;
    private String targetUrl;
    private String type;

    public int getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getListName() {
        return listName;
    }

    public String getName() {
        return name;
    }

    public String getNativeAction() {
        return nativeAction;
    }

    public String getNotice() {
        return notice;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public TargetParamsBean getTargetParamsBean() {
        return targetParamsBean;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getType() {
        return type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeAction(String nativeAction) {
        this.nativeAction = nativeAction;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTargetParamsBean(TargetParamsBean targetParamsBean) {
        this.targetParamsBean = targetParamsBean;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
