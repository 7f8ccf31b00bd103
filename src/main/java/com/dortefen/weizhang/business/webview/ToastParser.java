/*
 * Reads a toast request, its message and delay, from a web message and forwards it under the
 * "toast" action.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastParser extends BaseParser<ToastParser.ToastBean> {

    @Override
    public ToastParser.ToastBean parse(JSONObject json) {
        return parseToast(json);
    }

    public void showToast(ToastBean data, Context context, WebActionCallback callback) {
        callback.callAction("toast", data);
    }

    @Override
    public void dispatch(ToastParser.ToastBean entity, Context context, WebActionCallback callback) {
        showToast(entity, context, callback);
    }

    /**
     * Null input yields null; otherwise a bean comes back, with msg and delay left null when
     * absent and any later key skipped after a read error.
     */
    public ToastBean parseToast(JSONObject json) {
        if (json == null){
            return null;
        }
        Logger2.info("AddCarParser parser json = " + json);
        ToastBean toast = new ToastBean();
        try {
            if (json.has("msg")){
                toast.setMsg(json.getString("msg"));
            }
            if (json.has("delay")){
                // The delay stays a string; turning it into a number is left to whatever handles
                // the "toast" action.
                toast.setDelay(json.getString("delay"));
            }
        } catch (JSONException e) {
            Logger2.error("AddCarParser parser share error", e);
        }
        return toast;
    }

    /**
     * Non-static inner class, tied to the ToastParser instance that creates it.
     */
    public class ToastBean {

        private String msg;
        private String delay;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getDelay() {
            return delay;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }
    }

}
