/*
 * Read-only serializable holder of three strings, src, title and url, with getters and no setters.
 */
package com.dortefen.wbche.mode;

import java.io.Serializable;

public class WBCheADBean implements Serializable {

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
