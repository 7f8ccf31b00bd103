/*
 * Turns the "result" array of seckill winners into SeckillBean entries in array order, each with
 * nickname, kill time and prize name. The entries and the raw response text are both stored in
 * storeObj.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SeckillBean;
import com.dortefen.weizhang.beans.SeckillRankDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillRankParser extends ResultParser<SeckillRankDataBean> {
    @Override
    public void fillBean(JSONObject json, SeckillRankDataBean storeObj) throws JSONException {
        if (json.has("result")) {
            // The raw JSON is stored before the array is read, so if result is not an array,
            // getJSONArray throws after jsonData has already been set.
            storeObj.setJsonData(json.toString());
            JSONArray jsonRankArray = json.getJSONArray("result");
            List<SeckillBean> beans = new ArrayList<>();
            int len = jsonRankArray.length();
            for (int i = 0; i < len; i ++) {
                SeckillBean bean = new SeckillBean();
                // The bean is added before its fields are read, so each array element yields
                // exactly one entry.
                beans.add(bean);
                JSONObject jsonBean = jsonRankArray.getJSONObject(i);
                if (jsonBean.has("nickname")) {
                    bean.setNickName(jsonBean.getString("nickname"));
                }
                if (jsonBean.has("killtime")) {
                    // killtime is read as a long; goodsname becomes the prize name below.
                    bean.setKillDate(jsonBean.getLong("killtime"));
                }
                if (jsonBean.has("goodsname")) {
                    bean.setPrizeName(jsonBean.getString("goodsname"));
                }
            }

            // The list is attached only after every element has been parsed.
            storeObj.setSeckillBeans(beans);
        }
    }
}
