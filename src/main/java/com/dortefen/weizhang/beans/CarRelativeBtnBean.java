/*
 * One car-related button as a request result and JumpBean: a category int, id, name and list name
 * for display, plus the type, URL, title and native action that the JumpBean getters expose. Each
 * getter returns the matching m-prefixed field exactly as set, with no defaults beyond Java's null
 * and 0.
 */
package com.dortefen.weizhang.beans;

public class CarRelativeBtnBean extends BaseRequestResultBean implements JumpBean {

    private static final long serialVersionUID = 1L;
    private int mCategory;
    private String mId;
    private String mListName;
    private String mName;
    private String mNativeAction;
    private String mTargetTitle;
    private String mTargetUrl;
    private String mType;

    public int getCategory() {
        return mCategory;
    }

    public String getId() {
        return mId;
    }

    public String getListName() {
        return mListName;
    }

    public String getName() {
        return mName;
    }

    public String getNativeAction() {
        return mNativeAction;
    }

    /**
     * No field backs this getter, so it returns null for every button.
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

    public String getType() {
        return mType;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setListName(String listName) {
        this.mListName = listName;
    }

    public void setName(String name) {
        this.mName = name;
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

    public void setType(String type) {
        this.mType = type;
    }
}
