package com.dortefen.wbche.mode;

/**
 * The ad shown on the quick violation panel: picture, title and page it opens.
 */
public class WBCheADBean {

    private String src;
    private String title;
    private String url;

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
