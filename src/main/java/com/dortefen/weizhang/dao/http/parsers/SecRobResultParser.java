/*
 * Copies "robstate" and "message" from the response's "result" object onto a SecRobResultBean,
 * both as strings. A missing "result" or a missing key leaves the bean unchanged.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SecRobResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SecRobResultParser extends ResultParser<SecRobResultBean> {

    @Override
    public void fillBean(JSONObject jsonObject, SecRobResultBean bean)
            throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject result = jsonObject.getJSONObject("result");
            // getString returns a numeric robstate as its text form.
            if (result.has("robstate")) {
                bean.setRobstate(result.getString("robstate"));
            }
            if (result.has("message")) {
                bean.setMessage(result.getString("message"));
            }
        }
    }

}
