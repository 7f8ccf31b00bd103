/*
 * Turns an add-car request from the web page into a bean holding an optional callback name, and
 * passes it to the page's WebActionCallback as the "add_car" action. BaseParser.parseAndHandle
 * calls parse first, then posts dispatch to its handler.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析添加车辆动作的回调参数
 */
public class AddCarParser extends BaseParser {

    @Override
    public Object parse(JSONObject json) {
        return parseAddCar(json);
    }

    public void sendAddCar(CallbackBean bean, Context context, WebActionCallback callback) {
        callback.callAction("add_car", bean);
    }

    @Override
    public void dispatch(Object data, Context context, WebActionCallback callback) {
        sendAddCar((CallbackBean) data, context, callback);
    }

    public CallbackBean parseAddCar(JSONObject json) {
        // A null JSON gives a null bean, which dispatch still passes on to callAction.
        if (null == json) {
            return null;
        }
        CallbackBean bean = new CallbackBean();
        try {
            // A missing key leaves callback null instead of failing.
            if (json.has("callback")) {
                String callback = json.getString("callback");
                bean.setCallback(callback);
            }

        } catch (JSONException e) {
            Logger2.error("AddCarParser parser share error", e);
        }
        return bean;
    }

    public class CallbackBean {
        private String callback;

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }
    }
}
