/*
 * Turns the "result" array of a welfare ranking into WelfareRankBean entries in array order, each
 * with rank, nickname and grab total. The entries and the raw response text are stored in
 * storeObj.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.WelfareRankBean;
import com.dortefen.weizhang.beans.WelfareRankDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareRankParser extends ResultParser<WelfareRankDataBean> {
    @Override
    public void fillBean(JSONObject json, WelfareRankDataBean storeObj) throws
            JSONException {
        if (json.has("result")) {
            // The raw JSON is saved before the array is read, so a non-array result throws after
            // jsonData is already set.
            storeObj.setJsonData(json.toString());
            JSONArray jsonRankArray = json.getJSONArray("result");
            List<WelfareRankBean> beans = new ArrayList<>();
            int len = jsonRankArray.length();
            for (int i = 0; i < len; i ++) {
                WelfareRankBean welfareRankBean = new WelfareRankBean();
                // The bean is added before its fields are read, so every element yields an entry
                // even when none of its keys are present.
                beans.add(welfareRankBean);
                JSONObject jsonBean = jsonRankArray.getJSONObject(i);
                if (jsonBean.has("index")) {
                    welfareRankBean.setRankNum(jsonBean.getInt("index"));
                }
                if (jsonBean.has("nickname")) {
                    welfareRankBean.setNickName(jsonBean.getString("nickname"));
                }
                if (jsonBean.has("count")) {
                    // count is stored as the grab total.
                    welfareRankBean.setGrabTotal(jsonBean.getInt("count"));
                }
            }
            // The list is attached only after all elements have parsed without error.
            storeObj.setWelfareBeans(beans);
        }
    }
}
