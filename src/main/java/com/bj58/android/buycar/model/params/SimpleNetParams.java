/*
 * Holds the settings for one network request: an HTTP method code and a POST map set by the
 * caller, plus a URL built from a tail path and query parameters. Subclasses supply the query map
 * and can supply a default tail. getUrl joins the two through ApiUrls.buildApiUrl.
 */
package com.bj58.android.buycar.model.params;

import android.text.TextUtils;

import com.bj58.android.buycar.api.ApiUrls;
import com.bj58.android.http.volley.RequestParams2;

import java.io.Serializable;
import java.util.Map;

public abstract class SimpleNetParams implements RequestParams2, Serializable {
    private int method;
    private Map<String, String> postParams;
    private String tailUrl;

    protected abstract Map<String, String> getChildGETParams();

    protected String getChildTailUrl() {
        return null;
    }

    @Override
    public int getMethod() {
        return this.method;
    }

    @Override
    public Map<String, String> getPostParams() {
        return this.postParams;
    }

    public String getTailUrl() {
        // A tail given through setTailUrl wins. A null or empty tail falls back to
        // getChildTailUrl, which returns null unless a subclass overrides it.
        return TextUtils.isEmpty(this.tailUrl) ? getChildTailUrl() : this.tailUrl;
    }

    @Override
    public String getUrl() {
        return ApiUrls.buildApiUrl(getTailUrl(), getChildGETParams());
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setPostParams(Map<String, String> postParams) {
        this.postParams = postParams;
    }

    public void setTailUrl(String tailUrl) {
        this.tailUrl = tailUrl;
    }
}
