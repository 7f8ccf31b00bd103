/*
 * Copies the statement text from the result object onto the PayStatementBean when present; a
 * result that is not an object makes getJSONObject throw, and a missing result or statement leaves
 * the bean unchanged.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.PayStatementBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatementParser extends ResultParser<PayStatementBean> {

    @Override
    public void fillBean(JSONObject jsonObject, PayStatementBean result) throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject object = jsonObject.getJSONObject("result");

            if (object.has("statement")) {
                result.setStatement(object.getString("statement"));
            }
        }
    }

}
