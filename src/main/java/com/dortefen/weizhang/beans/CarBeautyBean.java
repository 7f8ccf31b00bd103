/*
 * Serializable item with a long id, a long time, and title, title image and content strings, each
 * behind a plain getter and setter.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class CarBeautyBean implements Serializable {

    private long id;
    /**
     * time is a raw long with no unit given in this code. A new bean reads 0 for id and time and
     * null for the strings.
     */
    private long time;
    private String title;
    private String titleImg;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
