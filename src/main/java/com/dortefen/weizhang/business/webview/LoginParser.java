/*
 * Reads a web login request into a LoginBean holding the page's callback name and forwards it
 * under the "login" action.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页端登录相关解析
 */
public class LoginParser extends BaseParser<LoginParser.LoginBean> {

    @Override
    public LoginParser.LoginBean parse(JSONObject json) {
        return parseLogin(json);
    }

    public void login(LoginBean data, Context context, WebActionCallback callback) {
        callback.callAction("login", data);
    }

    @Override
    public void dispatch(LoginParser.LoginBean entity, Context context, WebActionCallback callback) {
        login(entity, context, callback);
    }

    /**
     * Null input yields null; any other message yields a bean whose callback stays null when the
     * key is absent or unreadable.
     */
    public LoginBean parseLogin(JSONObject json) {
        if (json == null) {
            return null;
        }

        Logger2.debug("LoginParser parser json = " + json);

        LoginBean bean = new LoginBean();
        try {
            if (json.has("callback")) {
                bean.setCallback(json.getString("callback"));
            }
        } catch (JSONException e) {
            Logger2.error("LoginParser parser error", e);
        }
        return bean;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing LoginParser instance, which
     * parseLogin supplies.
     */
    public class LoginBean {
        private String callback;

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }
    }

}
