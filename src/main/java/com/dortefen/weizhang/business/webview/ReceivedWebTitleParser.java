/*
 * Reads whether the page reports its title as received and forwards that flag under the
 * "receivedWebTitle" action.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收到WebView的title后的解析
 */
public class ReceivedWebTitleParser extends BaseParser<Boolean> {


    @Override
    public Boolean parse(JSONObject json) {
        return parseReceivedWebTitle(json);
    }

    public void notifyTitleReceived(Boolean data, Context context, WebActionCallback callback) {
        callback.callAction("receivedWebTitle", data);
    }

    @Override
    public void dispatch(Boolean entity, Context context, WebActionCallback callback) {
        notifyTitleReceived(entity, context, callback);
    }

    /**
     * Three outcomes: null for a null message, the "received" flag when present, and false when
     * the key is missing or its value is not a boolean; org.json also accepts the strings "true"
     * and "false".
     */
    public Boolean parseReceivedWebTitle(JSONObject json) {
        if (json == null) {
            return null;
        }

        Logger2.debug("ReceivedWebTitleParser parser json = " + json);

        try {
            if (json.has("received")) {
                return json.getBoolean("received");
            }
        } catch (JSONException e) {
            Logger2.error("ReceivedWebTitleParser parser error", e);
        }
        return false;
    }


}
