/*
 * Fills a SecrobGoodsBean from the "result" object of a response, copying each known key that is
 * present and leaving the others at their prior values. Time values (lefttime, effecttime,
 * expiretime, begintime) are stored as raw longs with no unit change. A nested "share" object is
 * parsed by ShareParser.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SecrobGoodsBean;
import com.dortefen.weizhang.business.webview.ShareParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SecrobGoodsParser extends ResultParser<SecrobGoodsBean> {

    @Override
    public void fillBean(JSONObject jsonObject, SecrobGoodsBean bean)
            throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject result = jsonObject.getJSONObject("result");
            if (result.has("id")) {
                bean.setId(result.getString("id"));
            }
            if (result.has("lefttime")) {
                bean.setLefttime(result.getLong("lefttime"));
            }
            if (result.has("name")) {
                bean.setName(result.getString("name"));
            }
            // Replaces each literal backslash followed by n in the text with a real newline
            // character.
            if (result.has("description")) {
                bean.setDescription(result.getString("description").replace("\\n", "\n"));
            }
            if (result.has("rule")) {
                bean.setRule(result.getString("rule"));
            }
            if (result.has("remark")) {
                bean.setRemark(result.getString("remark"));
            }
            if (result.has("pic")) {
                bean.setPic(result.getString("pic"));
            }
            if (result.has("price")) {
                bean.setPrice(result.getString("price"));
            }
            // surplus is read as an int here, so a non-numeric value makes getInt throw
            // JSONException and the remaining keys are skipped.
            if (result.has("surplus")) {
                bean.setSurplus(result.getInt("surplus"));
            }
            if (result.has("effecttime")) {
                bean.setEffecttime(result.getLong("effecttime"));
            }
            if (result.has("expiretime")) {
                bean.setExpiretime(result.getLong("expiretime"));
            }
            if (result.has("begintime")) {
                bean.setBegintime(result.getLong("begintime"));
            }
            // getBoolean throws JSONException for a value it cannot read as a boolean.
            if (result.has("secrobed")) {
                bean.setSecrobed(result.getBoolean("secrobed"));
            }
            if (result.has("share")) {
                ShareParser parser = new ShareParser();
                bean.setShareInfoBean(parser.parseShare(result
                        .getJSONObject("share")));
            }
        }
    }

}
