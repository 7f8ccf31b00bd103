/*
 * Reads the payment result: when result contains sharevo, ShareParser turns it into the
 * ShareInfoBean stored on the PayResultBean, and otherwise nothing is set.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.PayResultBean;
import com.dortefen.weizhang.business.webview.ShareParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultParser extends ResultParser<PayResultBean> {

    @Override
    public void fillBean(JSONObject jsonObject, PayResultBean result) throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject object = jsonObject.getJSONObject("result");

            if (object.has("sharevo")) {
                ShareParser shareParser = new ShareParser();
                // sharevo must be an object; any other value type makes getJSONObject throw
                // JSONException.
                result.setShareInfoBean(shareParser.parseShare(object.getJSONObject("sharevo")));
            }
        }
    }

}
