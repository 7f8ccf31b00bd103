/*
 * Carries the page's reply callback name and, once WebHeaderParser fills it, the request headers
 * serialized as a JSON string.
 */
package com.dortefen.weizhang.business.webview;

public class WebHeaderBean {

    private String callback;
    private String header;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
