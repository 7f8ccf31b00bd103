/*
 * Carries one welfare push message and exposes its jump data through the JumpBean interface. Type,
 * target URL, target title and native action come from the fields, while the target-params hook
 * returns null. Besides those, it keeps an icon, id, message type, read flag, time and title with
 * plain accessors.
 */
package com.dortefen.weizhang.beans;

/**
 * 福利推送
 */
public class WelfareNotificationBean implements JumpBean {
    private String iconUrl;
    private long id;
    private String msgType;
    /**
     * Starts at 0 for a new bean; setRead replaces it with whatever int the caller passes, with no
     * range check.
     */
    private int read = 0;
    private String nativeAction;
    private String targetTitle;
    private String targetUrl;
    private long time;
    private String title;
    private String type;

    public WelfareNotificationBean() {
        super();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public String getMsgType() {
        return msgType;
    }

    @Override
    public String getNativeAction() {
        return nativeAction;
    }

    public int getRead() {
        return read;
    }

    /**
     * This method gives null for every instance, so any JumpBean consumer must handle missing
     * target params for this type.
     */
    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    @Override
    public String getTargetTitle() {
        return targetTitle;
    }

    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNativeAction(String nativeAction) {
        this.nativeAction = nativeAction;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
