/*
 * Write-only pair of request id and URL; nothing here reads the fields back.
 */
package com.bj58.android.ad.banner.bean;

/**
 * 超出资源阈值的广告地址，转成 json 后上报。
 */
public class AdUrlBean {
    private String requestId;
    private String url;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
