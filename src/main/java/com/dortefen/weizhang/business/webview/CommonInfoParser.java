/*
 * Extracts the name of the page's callback from a "get_common_info" message and hands it to the
 * callback under that same action name, so the receiver knows which page function to answer.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get_common_info
 */
public class CommonInfoParser extends BaseParser<String> {

    @Override
    public String parse(JSONObject json) {
        return parseCallback(json);
    }

    @Override
    public void dispatch(String entity, Context context, WebActionCallback callback) {
        sendCommonInfo(entity, context, callback);
    }

    public void sendCommonInfo(String callback, Context context, WebActionCallback actionCallback) {
        actionCallback.callAction("get_common_info", callback);
    }

    /**
     * Yields null when the "callback" key is absent or its value cannot be read; a present value
     * is returned as its string form.
     */
    public String parseCallback(JSONObject json) {

        if (json.has("callback")) {
            try {
                return json.getString("callback").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


}
