/*
 * Reads an "action" name from web page JSON into a BJCardServiceActionBean and passes it to the
 * callback as the "bjchangtab" action.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.beans.BJCardServiceActionBean;

import org.json.JSONObject;

public class BJCardServiceParser extends BaseParser {

    private static final String TAG = "c";

    @Override
    public Object parse(JSONObject json) {
        return parseTab(json);
    }

    public void switchTab(BJCardServiceActionBean bean, Context context, WebActionCallback callback) {
        callback.callAction("bjchangtab", bean);
    }

    @Override
    public void dispatch(Object data, Context context, WebActionCallback callback) {
        switchTab((BJCardServiceActionBean) data, context, callback);
    }

    public BJCardServiceActionBean parseTab(JSONObject json) {
        BJCardServiceActionBean bean = new BJCardServiceActionBean();
        // This parser has no null check, so a null JSON throws inside this try. The exception is
        // only logged, and an empty bean is still returned.
        try {
            if (json.has("action")) {
                String actionName = json.getString("action");
                bean.setActionName(actionName);
            }

        } catch (Exception e) {
            Logger2.info(e.toString());
        }
        return bean;
    }
}
