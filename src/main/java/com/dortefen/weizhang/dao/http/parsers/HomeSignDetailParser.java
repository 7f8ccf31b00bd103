/*
 * Turns the "result" array of sign-in records into a list of HomeSignRecordBean rows for storeObj.
 * The list begins with a fixed header row whose date and content cells hold the column titles,
 * followed by one row per element in array order.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.HomeSignDetailBean;
import com.dortefen.weizhang.beans.HomeSignRecordBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSignDetailParser extends ResultParser<HomeSignDetailBean> {
    @Override
    public void fillBean(JSONObject json, HomeSignDetailBean storeObj) throws JSONException {
        if (json.has("result")) {
            JSONArray resultArray = json.getJSONArray("result");
            // 第一行表头
            ArrayList<HomeSignRecordBean> homeSignRecordBeans = new ArrayList<>();
            // The header is always at index 0, so array element i lands at list index i + 1; an
            // empty array yields a list holding only the header.
            HomeSignRecordBean bean0 = new HomeSignRecordBean();
            bean0.setDate("日期");
            bean0.setContent("获得");
            homeSignRecordBeans.add(bean0);

            int len = resultArray.length();
            for (int i = 0; i < len; i ++) {
                JSONObject beanObj = resultArray.getJSONObject(i);
                HomeSignRecordBean homeSignRecordBean = new HomeSignRecordBean();
                if (beanObj.has("date")) {
                    homeSignRecordBean.setDate(beanObj.getString("date"));
                }
                if (beanObj.has("content")) {
                    homeSignRecordBean.setContent(beanObj.getString("content"));
                }
                homeSignRecordBeans.add(homeSignRecordBean);
            }
            // The list is set only after the loop, so a malformed element that throws leaves
            // storeObj's previous list in place.
            storeObj.setHomeSignRecordBeans(homeSignRecordBeans);
        }
    }
}
