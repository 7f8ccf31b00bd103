/*
 * Turns a JSON message of the form {action, param} into an object the caller acts on. Two actions
 * return marker instances, the jump and log actions return Gson-decoded Action objects, and any
 * other action returns null.
 */
package com.dortefen.weizhang.utils;

import android.text.TextUtils;

import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.common.event.bean.Action;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActionParser {

    /**
     * Holds the action name from the latest parseAction call.
     */
    private String action;

    public Object parseAction(String data) {

        // Null or empty input throws, unlike an unknown action, which returns null.
        if (TextUtils.isEmpty(data)) {
            throw new RuntimeException("data is null or empty");
        }
        try {
            JSONObject jsondata = new JSONObject(data);
            action = jsondata.optString("action");
            // optString returns the param value as text, so a nested object arrives as its JSON
            // form, ready for Gson.
            String paramStr = jsondata.optString("param");
            Gson gson = new Gson();

            if ("onBackgroundDontReleaseWebView".equals(action)) {
                return new KeepAliveAction();
            }
            if ("jsCallNativeReload".equals(action)) {
                return new ReservedUtils();
            }
            if ("jumpToPage".equals(action)) {
                Action<HashMap<String, String>> jumpAction = gson.fromJson(paramStr,
                        new TypeToken<Action<HashMap<String, String>>>() {
                        }.getType());
                return jumpAction;
            }

            if ("jump2page".equals(action)) {
                // Here param must be an object whose data field holds the Action JSON as a string;
                // without an object param, jsonObj is null and the next line throws.
                JSONObject jsonObj = jsondata.optJSONObject("param");
                String commonStr = jsonObj.optString("data");
                return gson.fromJson(commonStr, Action.class);
            }

            if ("jumpToCarPage".equals(action)) {
                Action<CarSeriesBean> carAction = gson.fromJson(paramStr,
                        new TypeToken<Action<CarSeriesBean>>() {
                        }.getType());
                return carAction;
            }

            if ("writeClientLog".equals(action)) {
                return gson.fromJson(paramStr, Action.class);
            }
        } catch (JSONException e) {
            // Only org.json errors are caught here; a Gson JsonSyntaxException passes through to
            // the caller.
            e.printStackTrace();
        }
        return null;
    }

}
