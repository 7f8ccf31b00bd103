/*
 * Turns an app-update response body into an ApkUpdateBean by copying each known top-level key that
 * is present, all read as strings, while absent keys leave the bean's defaults. parse is the
 * BaseJsonParser entry point and only delegates to parseApkUpdate.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.android.lib.network.parse.BaseJsonParser;
import com.dortefen.weizhang.beans.ApkUpdateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdateParser extends BaseJsonParser<ApkUpdateBean> {

    public ApkUpdateBean parseApkUpdate(String json) throws JSONException {
        ApkUpdateBean updateBean = null;
        // Null or empty input returns null instead of a bean, and malformed text makes the
        // JSONObject constructor throw JSONException.
        if (!TextUtils.isEmpty(json)) {
            updateBean = new ApkUpdateBean();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("status")) {
                updateBean.setInfocode(jsonObject.getString("status"));
            }

            if (jsonObject.has("statusmsg")) {
                updateBean.setInfotext(jsonObject.getString("statusmsg"));
            }

            if (jsonObject.has("path")) {
                updateBean.setPath(jsonObject.getString("path"));
            }

            if (jsonObject.has("versionnumber")) {
                updateBean.setVersionnumber(jsonObject
                        .getString("versionnumber"));
            }

            // forceupdate is kept as text, since org.json's getString turns a JSON boolean or
            // number into its string form.
            if (jsonObject.has("forceupdate")) {
                updateBean.setIsForce(jsonObject.getString("forceupdate"));
            }

            if (jsonObject.has("prompt")) {
                updateBean.setPromptText(jsonObject.getString("prompt"));
            }

            if (jsonObject.has("title")) {
                updateBean.setTitle(jsonObject.getString("title"));
            }
        }
        return updateBean;
    }

    @Override
    public ApkUpdateBean parse(String json) throws JSONException {
        return parseApkUpdate(json);
    }

}
