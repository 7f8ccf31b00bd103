/*
 * Turns a page message into a title string and forwards it to the callback under the "changetitle"
 * action, with parse producing the value that dispatch then passes on.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改标题
 */
public class ChangeTitleParser extends BaseParser<String> {

    @Override
    public String parse(JSONObject json) {
        return parseTitle(json);
    }

    @Override
    public void dispatch(String entity, Context context, WebActionCallback callback) {
        changeTitle(entity, context, callback);
    }

    public void changeTitle(String title, Context context, WebActionCallback callback){
        callback.callAction("changetitle", title);
    }

    /**
     * Returns null for a null message, the "title" value when present, and an empty string when
     * the key is missing or cannot be read as a string.
     */
    public String parseTitle(JSONObject json) {
        if (json == null){
            return null;
        }
        Logger2.debug("ChangeTitleParser parser json = " + json);
        try {
            if (json.has("title")){
                return json.getString("title");
            }
        } catch (JSONException e) {
            Logger2.error("ChangeTitleParser parser error", e);
        }
        return "";
    }

}
