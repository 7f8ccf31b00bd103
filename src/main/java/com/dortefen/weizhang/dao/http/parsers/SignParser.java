/*
 * Copies "code" (as an int), "codemsg" and "num" from the response's "result" object onto a
 * SignVo. WelfareParser fills the same SignVo fields from differently named keys.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SignVo;

import org.json.JSONException;
import org.json.JSONObject;

public class SignParser extends ResultParser<SignVo> {
    @Override
    public void fillBean(JSONObject jsonObject, SignVo bean)
            throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject result = jsonObject.getJSONObject("result");
            // A non-numeric code makes getInt throw JSONException before codemsg and num are read.
            if (result.has("code")) {
                bean.setCode(result.getInt("code"));
            }
            if (result.has("codemsg")) {
                bean.setCodemsg(result.getString("codemsg"));
            }
            if (result.has("num")) {
                bean.setNum(result.getString("num"));
            }
        }

    }
}
