/*
 * Serializable pair of Strings, a date and a content text, each stored as given and null until
 * set. No date parsing happens here.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class HomeSignRecordBean implements Serializable {

    private String date;
    private String content;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
