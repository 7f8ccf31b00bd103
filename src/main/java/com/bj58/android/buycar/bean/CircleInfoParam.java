/*
 * Bundles ids, a title, a url, a type string, an int action type and several boolean entry flags
 * into one Serializable object. CircleItemInfo and its comment items use it as the parameter type
 * of their Action fields. Through Collectable it exposes one ID, which getID takes from infoid or
 * falls back to title. All other members only read or assign a single field.
 */
package com.bj58.android.buycar.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 区块列表返回的参数，在载入详情时用到
 */
public class CircleInfoParam implements Collectable, Serializable {
    /**
     * The value is fixed so that serialized instances stay readable after members change. Altering
     * this value makes previously written instances fail to deserialize.
     */
    private static final long serialVersionUID = -5703450017975357637L;
    private String  commentid;
    private String hostcommentid;
    private String type;           //type，操作类型
    private String title;
    private String infoid;
    private String url;
    /**
     * A plain int that is 0 when never set, and nothing here relates it to the String type field.
     */
    private int actionType;
    private String articleid;      //文章详情的id
    private String catetype;       //文章分类获取参数
    private boolean wenDaEnter;    //是否是问答进入
    private boolean bHomeEnter;
    private boolean isFromPush;


    private boolean mShowInput; //是否要求弹出评论框
    private boolean autoPlayVideo = false;
    public void setWenDaEnter(boolean wenDaEnter) {
        this.wenDaEnter = wenDaEnter;
    }

    public boolean isWenDaEnter() {
        return wenDaEnter;
    }

    public void setbHomeEnter(boolean bHomeEnter) {
        this.bHomeEnter = bHomeEnter;
    }

    public boolean isbHomeEnter() {

        return bHomeEnter;
    }

    /**
     * Falls back to title when infoid is null or empty, since TextUtils.isEmpty checks both. For
     * example, infoid "123" returns "123", and infoid null with title "Q" returns "Q". If both are
     * null the ID is null. Setting infoid through setmInfoID therefore changes the collectable ID.
     */
    @Override
    public String getID() {
        if (TextUtils.isEmpty(infoid)) {
            return title;
        } else {
            return infoid;
        }
    }

    public String getHostcommentid() {
        return hostcommentid;
    }

    public void setHostcommentid(String hostcommentid) {
        this.hostcommentid = hostcommentid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getCatetype() {
        return catetype;
    }

    public void setCatetype(String catetype) {
        this.catetype = catetype;
    }

    /**
     * Reads the same infoid field that getID prefers, under a different accessor name.
     */
    public String getmInfoID() {
        return infoid;
    }

    public void setmInfoID(String mInfoID) {
        this.infoid = mInfoID;
    }

    public boolean getmShowInput() {
        return mShowInput;
    }

    public void setmShowInput(boolean mShowInput) {
        this.mShowInput = mShowInput;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        this.autoPlayVideo = autoPlayVideo;
    }

    public boolean isAutoPlayVideo() {
        return autoPlayVideo;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setFromPush(boolean isFromPush) {
        this.isFromPush = isFromPush;
    }

    public boolean isFromPush() {
        return isFromPush;
    }
}
