/*
 * Describes a banner fetch as RequestParams2: the URL given to the constructor, method code 0, and
 * null for POST parameters.
 */
package com.bj58.android.ad.banner;

import com.bj58.android.http.volley.RequestParams2;

import java.util.Map;

public class BannerRequest implements RequestParams2 {

    private String url;

    public BannerRequest(String url) {
        this.url = url;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getPostParams() {
        return null;
    }

}
