/*
 * Answers a "web_header" request from a page with the app's request header parameters. parse only
 * captures the page's callback name; dispatch then builds the header map, serializes it to JSON,
 * stores it on the bean and sends the bean under the same action name.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.utils.JsonMapUtils;
import com.dortefen.weizhang.utils.RequestHeaderUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebHeaderParser extends BaseParser<WebHeaderBean> {

    public static String headerAction = "web_header";

    @Override
    public WebHeaderBean parse(JSONObject json) {
        return parseWebHeader(json);
    }

    // 将请求头参数组装成json发送给H5
    public void sendWebHeader(WebHeaderBean webheader, Context context, WebActionCallback actionCallback) {

        // The headers are built from the application-wide context, not from the context passed in.
        HashMap<String, String> map = RequestHeaderUtils.buildRequestParams(Application.getAppContext());
        String header = JsonMapUtils.toJsonString(map);

        webheader.setHeader(header);
        actionCallback.callAction(headerAction, webheader);
    }

    @Override
    public void dispatch(WebHeaderBean entity, Context context, WebActionCallback callback) {
        sendWebHeader(entity, context, callback);
    }

    public WebHeaderBean parseWebHeader(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A bean is returned even without a "callback" key, leaving its callback null.
        WebHeaderBean header = new WebHeaderBean();

        try {
            Logger2.debug("WebHeaderParser parser json = " + json);
            if (json.has("callback")) {
                header.setCallback(json.getString("callback"));
            }
        } catch (JSONException e) {
            Logger2.warn("WebHeaderParser parser WebHeader error", e);
        }

        return header;
    }

}
