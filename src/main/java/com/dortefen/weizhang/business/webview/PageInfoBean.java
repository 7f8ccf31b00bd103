/*
 * Plain holder for a page's title, URL, type and content strings, each starting null until its
 * setter runs. Nothing in the class checks or transforms the values; each getter returns exactly
 * what its setter last stored.
 */
package com.dortefen.weizhang.business.webview;

public class PageInfoBean {

    private String title;
    private String url;
    private String type;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
