/*
 * Serializable bean of identifiers, text fields and boolean flags, set and read without checks. As
 * a Collectable it reports infoid as its ID, falling back to title when infoid is empty. The
 * infoid field is reached through getmInfoID and setmInfoID, whose names differ from the field.
 */
package com.bj58.android.common.event.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class CircleInfoParam implements Collectable, Serializable {

    /**
     * Fixed so that instances written before a field is added or removed still deserialize;
     * changing it makes those stored forms unreadable.
     */
    private static final long serialVersionUID = -5703450017975357637L;
    private boolean isFromPush;
    private String catetype;
    private String type;
    private String title;
    private String url;
    private String infoid;
    private String userId;
    private String commentid;
    private String hostcommentid;
    /**
     * Boolean flags all default to false and change only through their setters.
     */
    private boolean mShowInput;
    private boolean bHomeEnter;
    private String articleid;
    /**
     * Plain int with no range enforced here; it defaults to 0 when never set.
     */
    private int actionType;
    private boolean wenDaEnter;
    private boolean autoPlayVideo;

    public int getActionType() {
        return actionType;
    }

    public String getArticleid() {
        return articleid;
    }

    public String getCatetype() {
        return catetype;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getHostcommentid() {
        return hostcommentid;
    }

    public boolean isAutoPlayVideo() {
        return autoPlayVideo;
    }

    @Override
    public String getID() {
        // TextUtils.isEmpty treats null and the empty string alike, so infoid null with title
        // "Tips" gives "Tips", while infoid "42" gives "42" whatever the title is; both null gives
        // null.
        if (TextUtils.isEmpty(infoid)) {
            return title;
        }
        return infoid;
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

    public String getUserId() {
        return userId;
    }

    /**
     * Returns infoid as stored, without the title fallback that getID applies.
     */
    public String getmInfoID() {
        return infoid;
    }

    public boolean getmShowInput() {
        return mShowInput;
    }

    public boolean isFromPush() {
        return isFromPush;
    }

    public boolean isWenDaEnter() {
        return wenDaEnter;
    }

    public boolean isbHomeEnter() {
        return bHomeEnter;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        this.autoPlayVideo = autoPlayVideo;
    }

    public void setCatetype(String catetype) {
        this.catetype = catetype;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setFromPush(boolean fromPush) {
        isFromPush = fromPush;
    }

    public void setHostcommentid(String hostcommentid) {
        this.hostcommentid = hostcommentid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWenDaEnter(boolean wenDaEnter) {
        this.wenDaEnter = wenDaEnter;
    }

    public void setbHomeEnter(boolean bHomeEnter) {
        this.bHomeEnter = bHomeEnter;
    }

    public void setmInfoID(String infoid) {
        this.infoid = infoid;
    }

    public void setmShowInput(boolean showInput) {
        mShowInput = showInput;
    }
}
