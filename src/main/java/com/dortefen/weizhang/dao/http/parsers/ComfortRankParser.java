/*
 * Reads a sign-in ranking response into a ComfortRankDataBean. Under the "result" object, each
 * "ranklist" element becomes a ComfortRankBean with rank, nickname, first sign date and count, and
 * an optional "usersigninfo" object becomes a UserSignInfoBean. Every field is copied only when
 * its key exists, so absent keys leave the beans' defaults. A response without "result" leaves
 * storeObj untouched.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.ComfortRankBean;
import com.dortefen.weizhang.beans.ComfortRankDataBean;
import com.dortefen.weizhang.beans.UserSignInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComfortRankParser extends ResultParser<ComfortRankDataBean> {
    @Override
    public void fillBean(JSONObject json, ComfortRankDataBean storeObj) throws JSONException {
        if (json.has("result")) {
            JSONObject jsonResult = json.getJSONObject("result");
            if (jsonResult.has("ranklist")) {
                // The raw response text is stored only when a ranklist is present, so a result
                // carrying only usersigninfo leaves the stored JSON unset.
                storeObj.setJsonData(json.toString());
                JSONArray jsonRankArray = jsonResult.getJSONArray("ranklist");
                List<ComfortRankBean> beans = new ArrayList<>();
                // The list is attached before it is filled, so if getJSONObject throws partway,
                // storeObj keeps the entries already added.
                storeObj.setComfortRankBeans(beans);
                int len = jsonRankArray.length();
                for (int i = 0; i < len; i ++) {
                    ComfortRankBean comfortRankBean = new ComfortRankBean();
                    // The bean is added before its fields are read, so an element with none of the
                    // known keys still yields an entry and list positions match array indexes.
                    beans.add(comfortRankBean);
                    JSONObject jsonBean = jsonRankArray.getJSONObject(i);
                    if (jsonBean.has("index")) {
                        comfortRankBean.setRankNum(jsonBean.getInt("index"));
                    }
                    if (jsonBean.has("nickname")) {
                        comfortRankBean.setNickName(jsonBean.getString("nickname"));
                    }
                    if (jsonBean.has("firstsigndate")) {
                        // The first sign date is read as a long, while index and count are read as
                        // ints.
                        comfortRankBean.setFirstSignDate(jsonBean.getLong("firstsigndate"));
                    }
                    if (jsonBean.has("count")) {
                        comfortRankBean.setSignNum(jsonBean.getInt("count"));
                    }
                }
            }
            // This is checked separately from ranklist, so either part can appear without the
            // other.
            if (jsonResult.has("usersigninfo")) {
                JSONObject userSignInfoJson = jsonResult.getJSONObject("usersigninfo");
                UserSignInfoBean userSignInfoBean = new UserSignInfoBean();
                storeObj.setUserSginInfoBean(userSignInfoBean);
                if (userSignInfoJson.has("nickname")) {
                    userSignInfoBean.setNickName(userSignInfoJson.getString("nickname"));
                }
                if (userSignInfoJson.has("index")) {
                    userSignInfoBean.setIndex(userSignInfoJson.getInt("index"));
                }
                if (userSignInfoJson.has("count")) {
                    userSignInfoBean.setSignNum(userSignInfoJson.getInt("count"));
                }
                if (userSignInfoJson.has("firstsigndate")) {
                    userSignInfoBean.setFirstSignDate(userSignInfoJson.getLong("firstsigndate"));
                }
            }
        }
    }
}
