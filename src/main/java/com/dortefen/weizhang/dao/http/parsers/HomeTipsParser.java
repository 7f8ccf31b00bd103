/*
 * Parses the home tips response into a HomeTipsUpdateBean. The body is mapped with
 * JsonUtils.fromJson, then the envelope's status fields are copied on top; parse only delegates to
 * parseTips.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.android.lib.network.parse.BaseJsonParser;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.mode.HomeTipsUpdateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTipsParser extends BaseJsonParser<HomeTipsUpdateBean> {
    @Override
    public HomeTipsUpdateBean parse(String data) throws JSONException {
        return parseTips(data);
    }

    public HomeTipsUpdateBean parseTips(String source) throws
            JSONException {
        JSONObject json = new JSONObject(source);
        if (json.has("result")) {
            // Android's org.json getString returns the JSON text of an object or array value,
            // which lets the prefix check below tell the two apart.
            String tmp = json.getString("result");
            // A non-array result holds the tips object itself
            if (!tmp.startsWith("[")) {
                // For example, a result of {"a":1} makes fromJson map that inner object, while an
                // array result makes it map the whole envelope instead.
                source = tmp;
            }
        }
        HomeTipsUpdateBean homeTipsBean = JsonUtils.fromJson(source, HomeTipsUpdateBean.class);
        // statusmsg and dataversion are copied only when status is also present.
        if (json.has("status")) {
            homeTipsBean.setStatus(json.getString("status"));
            if (json.has("statusmsg")) {
                homeTipsBean.setStatusmsg(json.getString("statusmsg"));
            }
            if (json.has("dataversion")) {
                homeTipsBean.setDataversion(json.getString("dataversion"));
            }
        }
        return homeTipsBean;
    }
}
