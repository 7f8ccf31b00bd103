/*
 * Reads title bar settings from web page JSON into a TitleBean and passes it to the callback as
 * the "initbar" action.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewTitleParser extends BaseParser {


    /**
     * 解析出的title信息
     */
    public static class TitleBean {

        /**
         * Defaults to false when the JSON has no rightbtn key.
         */
        private boolean rightBtnVisible;
        private String title;
        private String rightBtnText;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRightBtnVisible(boolean rightBtnVisible) {
            this.rightBtnVisible = rightBtnVisible;
        }

        public boolean isRightBtnVisible() {
            return rightBtnVisible;
        }

        public String getTitle() {
            return title;
        }

        public void setRightBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
        }

        public String getRightBtnText() {
            return rightBtnText;
        }
    }

    /**
     * Overrides the raw BaseParser, so parse returns Object and dispatch casts it back to
     * TitleBean.
     */
    @Override
    public Object parse(JSONObject json) {
        return parseTitle(json);
    }

    public void showTitleBar(TitleBean bean, Context context, WebActionCallback callback) {
        callback.callAction("initbar", bean);
    }

    @Override
    public void dispatch(Object data, Context context, WebActionCallback callback) {
        showTitleBar((TitleBean) data, context, callback);
    }

    public TitleBean parseTitle(JSONObject json) {
        if (null == json) {
            return null;
        }
        Logger2.debug("WebViewTitleParser json = " + json.toString());
        TitleBean bean = null;
        // A null JSON gives null. Otherwise a bean is returned, and if a read throws, the
        // exception is logged and the fields read before it stay set.
        try {
            bean = new TitleBean();

            // Only the exact string "show" makes the button visible; any other value, such as
            // "hide" or "Show", hides it.
            if (json.has("rightbtn")) {
                String rightBtn = json.getString("rightbtn");
                if ("show".equals(rightBtn)) {
                    bean.setRightBtnVisible(true);
                } else {
                    bean.setRightBtnVisible(false);
                }
            }

            // Missing rightbtntext or title keys leave those fields null.
            if (json.has("rightbtntext")) {
                bean.setRightBtnText(json.getString("rightbtntext"));
            }

            if (json.has("title")) {
                bean.setTitle(json.getString("title"));
            }

        } catch (JSONException e) {
            Logger2.error("WebViewTitleParser parser share error", e);
        }
        return bean;
    }

}
