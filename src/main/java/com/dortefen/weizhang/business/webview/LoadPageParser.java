/*
 * Reads a page-load request from a web message into a LoadPageBean and forwards it under the
 * "loadpage" action. parse fills the bean from up to four optional string keys, dispatch passes it
 * on unchanged, and the receiver reads the values back through the JumpBean interface that the
 * bean implements.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.beans.JumpBean;
import com.dortefen.weizhang.beans.TargetParamsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadPageParser extends BaseParser<LoadPageParser.LoadPageBean> {

    @Override
    public LoadPageParser.LoadPageBean parse(JSONObject json) {
        return parseLoadPage(json);
    }

    public void loadPage(LoadPageBean data, Context context, WebActionCallback callback) {
        callback.callAction("loadpage", data);
    }

    @Override
    public void dispatch(LoadPageParser.LoadPageBean entity, Context context, WebActionCallback callback) {
        loadPage(entity, context, callback);
    }

    /**
     * Returns null only for a null message; otherwise a bean is always returned, and any key that
     * is absent leaves its field null.
     */
    public LoadPageParser.LoadPageBean parseLoadPage(JSONObject json) {
        if (json == null) {
            return null;
        }
        Logger2.debug("LoadPageParser json = " + json.toString());
        LoadPageBean bean = null;
        // A value that cannot be read as a string aborts the remaining keys, so the bean comes
        // back partly filled rather than null.
        try {
            bean = new LoadPageBean();
            if (json.has("targettitle")) {
                bean.setTargetTitle(json.getString("targettitle"));
            }
            if (json.has("targeturl")) {
                bean.setTargetUrl(json.getString("targeturl"));
            }
            if (json.has("type")) {
                bean.setType(json.getString("type"));
            }
            if (json.has("nativeaction")) {
                bean.setNativeAction(json.getString("nativeaction"));
            }
        } catch (JSONException e) {
            Logger2.error("LoadPageParser parser share error", e);
        }
        return bean;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to the enclosing parser
     * instance that created it.
     */
    public class LoadPageBean implements JumpBean {
        private String targetTitle;
        private String targetUrl;
        private String type;
        private String nativeAction;

        public void setTargetTitle(String targetTitle) {
            this.targetTitle = targetTitle;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setNativeAction(String nativeAction) {
            this.nativeAction = nativeAction;
        }

        @Override
        public String getNativeAction() {
            return this.nativeAction;
        }

        /**
         * Page-load messages carry no target parameters here, so this always returns null.
         */
        @Override
        public TargetParamsBean getTargetParamsBean() {
            return null;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getTargetUrl() {
            return targetUrl;
        }

        @Override
        public String getTargetTitle() {
            return targetTitle;
        }
    }

}
