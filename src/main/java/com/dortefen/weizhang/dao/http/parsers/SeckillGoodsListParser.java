/*
 * Builds a list of seckill goods plus a refresh interval from a goods-list object, parsing each
 * element with SecKillGoodsParser.parseGoods. parseSeckillGoodsList works on the bare object and
 * is reused by WelfareParser. fillBean unwraps "result" and copies the outcome onto the caller's
 * bean.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SecKillGoodsBean;
import com.dortefen.weizhang.beans.SeckillGoodsListSimVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillGoodsListParser extends ResultParser<SeckillGoodsListSimVo> {

    public SeckillGoodsListSimVo parseSeckillGoodsList(JSONObject jsonObject)
            throws JSONException {
        SeckillGoodsListSimVo vo = new SeckillGoodsListSimVo();
        if (jsonObject.has("interval")) {
            vo.setInterval(jsonObject.getInt("interval"));
        }
        // Without this key, the returned vo keeps whatever goods list a new SeckillGoodsListSimVo
        // starts with.
        if (jsonObject.has("seckillgoodslist")) {
            JSONArray jsonGoodsList = jsonObject
                    .getJSONArray("seckillgoodslist");
            ArrayList<SecKillGoodsBean> vos = new ArrayList<SecKillGoodsBean>();
            vo.setGoodsSimVos(vos);
            int count = jsonGoodsList.length();
            for (int i = 0; i < count; i++) {
                JSONObject object = jsonGoodsList.getJSONObject(i);
                SecKillGoodsBean bean = new SecKillGoodsBean();
                // Each bean is added before it is filled, so the list order follows the array
                // order.
                vos.add(bean);
                SecKillGoodsParser parser = new SecKillGoodsParser();
                parser.parseGoods(object, bean);
            }
        }
        return vo;
    }

    @Override
    public void fillBean(JSONObject jsonObject, SeckillGoodsListSimVo bean)
            throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject result = jsonObject.getJSONObject("result");
            SeckillGoodsListSimVo simVo = parseSeckillGoodsList(result);
            // Both fields are copied even when they are missing from result, which overwrites the
            // caller's values with a fresh vo's defaults.
            bean.setInterval(simVo.getInterval());
            bean.setGoodsSimVos(simVo.getGoodsSimVos());
        }
    }

}
