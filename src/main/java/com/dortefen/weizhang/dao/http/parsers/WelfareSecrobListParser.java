/*
 * Parses a response whose "result" is an array of secrob goods summaries, building one
 * SecrobGoodsSimVo per element and setting the list on a WelfareBean. Only the secrob list is
 * replaced, and the other WelfareBean fields are left as they were. Items carry the same keys as
 * the "secrobgoodssimvolist" section in WelfareParser.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SecrobGoodsSimVo;
import com.dortefen.weizhang.beans.WelfareBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareSecrobListParser extends ResultParser<WelfareBean> {
    @Override
    public void fillBean(JSONObject jsonObject, WelfareBean bean)
            throws JSONException {

        if (jsonObject.has("result")) {
            // Here "result" must be an array. If the response holds an object under that key,
            // getJSONArray throws JSONException.
            JSONArray jsonSecrobs = jsonObject.getJSONArray("result");
            int count = jsonSecrobs.length();
            ArrayList<SecrobGoodsSimVo> vos = new ArrayList<SecrobGoodsSimVo>();
            // The list is set on the bean before it is filled, so an element that fails to parse
            // leaves the earlier items in place while the exception propagates.
            bean.setSecrobGoodsSimVoList(vos);

            for (int i = 0; i < count; i++) {
                JSONObject jsonSecrob = jsonSecrobs.getJSONObject(i);
                SecrobGoodsSimVo goodsSimVo = new SecrobGoodsSimVo();
                vos.add(goodsSimVo);
                if (jsonSecrob.has("id")) {
                    goodsSimVo.setId(jsonSecrob.getString("id"));
                }
                if (jsonSecrob.has("name")) {
                    goodsSimVo.setName(jsonSecrob.getString("name"));
                }
                if (jsonSecrob.has("pic")) {
                    goodsSimVo.setPic(jsonSecrob.getString("pic"));
                }
                if (jsonSecrob.has("surplus")) {
                    goodsSimVo.setSurplus(jsonSecrob.getString("surplus"));
                }
                if (jsonSecrob.has("begintime")) {
                    goodsSimVo.setBegintime(jsonSecrob.getLong("begintime"));
                }
                if (jsonSecrob.has("activedate")) {
                    goodsSimVo.setActivedate(jsonSecrob.getString("activedate"));
                }
                if (jsonSecrob.has("dayindex")) {
                    goodsSimVo.setDayindex(jsonSecrob.getString("dayindex"));
                }
                if (jsonSecrob.has("lefttime")) {
                     goodsSimVo.setLefttime(jsonSecrob.getLong("lefttime"));
                }
            }
        }
    }
}
