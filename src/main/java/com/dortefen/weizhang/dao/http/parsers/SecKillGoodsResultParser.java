/*
 * Unwraps the "result" object of a response and hands it to SecKillGoodsParser.parseGoods, so it
 * fills a SecKillGoodsBean the same way SecKillGoodsParser.fillBean does.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SecKillGoodsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SecKillGoodsResultParser extends ResultParser<SecKillGoodsBean> {

    @Override
    public void fillBean(JSONObject jsonObject, SecKillGoodsBean bean)
            throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject result = jsonObject.getJSONObject("result");
            SecKillGoodsParser parser = new SecKillGoodsParser();
            parser.parseGoods(result, bean);
        }
    }

}
