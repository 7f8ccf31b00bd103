/*
 * One car-owner notice that is both a request result and a JumpBean. It holds text fields (title,
 * description, content, title image), an id and a time stored as long, and the jump fields
 * returned by the JumpBean getters. Fields carry an m prefix but the accessors drop it, so
 * getContent reads mContent and so on. Numeric fields default to 0 and Strings to null until set.
 */
package com.dortefen.weizhang.beans;

public class CarOwnerNoticeBean extends BaseRequestResultBean implements JumpBean {

    private static final long serialVersionUID = 1L;
    private String mContent;
    private String mDescription;
    private long mId;
    private String mNativeAction;
    private String mTargetTitle;
    private String mTargetUrl;
    private long mTime;
    private String mTitle;
    private String mTitleImg;
    private String mType;

    public String getContent() {
        return mContent;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getId() {
        return mId;
    }

    public String getNativeAction() {
        return mNativeAction;
    }

    /**
     * Always returns null and has no backing field or setter, so a notice can never supply target
     * parameters. Jump handling must rely on the type, URL, title and native action alone.
     */
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    public String getTargetTitle() {
        return mTargetTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public long getTime() {
        return mTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleImg() {
        return mTitleImg;
    }

    public String getType() {
        return mType;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setNativeAction(String nativeAction) {
        this.mNativeAction = nativeAction;
    }

    public void setTargetTitle(String targetTitle) {
        this.mTargetTitle = targetTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTitleImg(String titleImg) {
        this.mTitleImg = titleImg;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
