/*
 * Records statistics events requested by the web page. parseLog reads a nested trackinfo object
 * into a PageInfoBean, reusing its fields: params becomes title, pagetype becomes url and
 * actiontype becomes content. The top-level forcesend goes to type. sendLog then passes url and
 * content to LegoLogManager, and adds title as a parameter only when it is non-empty.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;
import android.text.TextUtils;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLogParser extends BaseParser {

    @Override
    public Object parse(JSONObject json) {
        return parseLog(json);
    }

    public void sendLog(PageInfoBean pageInfoBean, Context context, WebActionCallback callback) {
        // A null bean, which comes from a null JSON, is dropped without logging.
        if (pageInfoBean == null) {
            return;
        }
        // Example: trackinfo {pagetype "home", actiontype "show"} with no params logs the action
        // ("home", "show") with no parameter.
        if (TextUtils.isEmpty(pageInfoBean.getTitle())) {
            LegoLogManager.logAction(context, pageInfoBean.getUrl(), pageInfoBean.getContent());
        } else {
            LegoLogManager.logActionWithParam(context, pageInfoBean.getUrl(),
                    pageInfoBean.getContent(), pageInfoBean.getTitle());
        }
    }

    @Override
    public void dispatch(Object data, Context context, WebActionCallback callback) {
        sendLog((PageInfoBean) data, context, callback);
    }

    public PageInfoBean parseLog(JSONObject json) {
        if (null == json) {
            return null;
        }

        PageInfoBean pageInfoBean = null;
        try {
            Logger2.debug("WebLogParser parser json = " + json);
            pageInfoBean = new PageInfoBean();
            if (json.has("trackinfo")) {

                // If trackinfo is not an object, this throws, so forcesend is never read and an
                // empty bean is returned.
                JSONObject trackinfo = json.getJSONObject("trackinfo");
                if (trackinfo.has("params")) {
                    pageInfoBean.setTitle(trackinfo.getString("params"));
                }
                if (trackinfo.has("pagetype")) {
                    pageInfoBean.setUrl(trackinfo.getString("pagetype"));
                }
                if (trackinfo.has("actiontype")) {
                    pageInfoBean.setContent(trackinfo.getString("actiontype"));
                }
            }

            if (json.has("forcesend")) {
                pageInfoBean.setType(json.getString("forcesend"));
            }
        } catch (JSONException e) {
            Logger2.warn("WebLogParser error", e);
        }
        return pageInfoBean;
    }
}
