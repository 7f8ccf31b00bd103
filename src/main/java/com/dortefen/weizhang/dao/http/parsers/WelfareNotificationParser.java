/*
 * Parses the welfare message list. Each "result" element becomes a WelfareNotificationBean, and
 * three positional timestamps are recorded in storeObj along the way: the first element's time as
 * the user latest time, the time of the first element whose messagetype is not "0" as the system
 * latest time, and the last element's time as the oldest time. The system time falls back to the
 * user time when no such element carries a timestamp.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.WelfareNotificationBean;
import com.dortefen.weizhang.beans.WelfareNotificationDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareNotificationParser extends ResultParser<WelfareNotificationDataBean> {
    @Override
    public void fillBean(JSONObject json, WelfareNotificationDataBean storeObj) throws
            JSONException {
        if (json.has("result")){
            JSONArray jsonMsgArray = json.getJSONArray("result");
            storeObj.setJsonData(json.toString());
            List<WelfareNotificationBean> welfareNotificationBeans = new ArrayList<>();
            storeObj.setWelfareNotificationBeans(welfareNotificationBeans);
            int len = jsonMsgArray.length();
            // 存放最新的系统，用户消息
            long systemLatestTimestamp = -1;
            // -1 marks a timestamp that has not been found. With an empty array, both values stay
            // -1 and the oldest time is never set.
            long userLatestTimestamp = -1;

            for (int i = 0; i < len; i ++) {
                JSONObject objBean = jsonMsgArray.getJSONObject(i);

                WelfareNotificationBean welfareNotificationBean = new WelfareNotificationBean();
                welfareNotificationBeans.add(welfareNotificationBean);
                if (objBean.has("id")) {
                    welfareNotificationBean.setId(objBean.getLong("id"));
                }
                if (objBean.has("title")) {
                    welfareNotificationBean.setTitle(objBean.getString("title"));
                }
                if (objBean.has("icon")) {
                    welfareNotificationBean.setIconUrl(objBean.getString("icon"));
                }
                if (objBean.has("messagetype")) {
                    welfareNotificationBean.setMsgType(objBean.getString("messagetype"));
                }
                if (objBean.has("timestamp")) {
                    // 最新的系统消息，用户消息
                    if(i == 0){
                        userLatestTimestamp = objBean.getLong("timestamp");
                    }
                    // This check reads the message type set a few lines above, so messagetype must
                    // be parsed before this block. For example, with types "0", "0", "1" and
                    // timestamps 300, 200, 100, the user time is 300 and the system time is 100.
                    if (systemLatestTimestamp == -1 && !"0".equals(welfareNotificationBean.getMsgType())){
                       systemLatestTimestamp = objBean.getLong("timestamp");
                    }

                    long latestTime = objBean.getLong("timestamp");
                    welfareNotificationBean.setTime(latestTime);

                    // The oldest time is set only when the last element carries a timestamp.
                    if(i == len - 1){
                        storeObj.setOldestTime(latestTime);
                    }

                }

                if (objBean.has("type")) {
                    welfareNotificationBean.setType(objBean.getString("type"));
                }

                if (objBean.has("targeturl")) {
                    welfareNotificationBean.setTargetUrl(objBean.getString("targeturl"));
                }
                if (objBean.has("targettitle")) {
                    welfareNotificationBean.setTargetTitle(objBean.getString("targettitle"));
                }
            }

            // If every timestamped element has type "0", for example a first element at 300, both
            // stored times become 300.
            if(systemLatestTimestamp == -1){
                systemLatestTimestamp = userLatestTimestamp;
            }

            storeObj.setUserLatestTime(userLatestTimestamp);
            storeObj.setSystemLatestTime(systemLatestTimestamp);
        }
    }
}
