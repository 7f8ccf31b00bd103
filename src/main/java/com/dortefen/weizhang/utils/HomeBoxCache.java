/*
 * Keeps a compact list of box ids and their timestamps as a JSON array string in the single
 * preference home_box_data_param, each entry an object with keys boxid and time. saveBoxData
 * replaces the whole list from a bean, updateBoxTime edits one entry's time in place, and
 * loadBoxData returns the raw stored string.
 */
package com.dortefen.weizhang.utils;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.common.PreferenceUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBoxCache {

    private static final String TAG = "c";

    /**
     * 加载列表数据
     */
    public static String loadBoxData(Context context) {
        return PreferenceUtils.getString(context, "home_box_data_param");
    }

    /**
     * 保存列表数据
     * @param bean
     */
    public static void saveBoxData(Context context, MoreBoxListDataBean bean) {

        // A bean without a result leaves the stored list untouched rather than clearing it.
        if (bean == null || bean.getResult() == null) {
            return;
        }
        // Entries are appended in the order around, tuijian, service, and a missing section is
        // skipped. The saved array overwrites any times set earlier by updateBoxTime.
        JSONArray jsonArray = new JSONArray();
        if ((bean.getAround() != null)) {
            List<MoreBoxListDataBean.DataEntity> arround = bean.getAround().getData();
            appendBoxEntries(jsonArray, arround);
        }
        if (bean.getTuijian() != null) {
            List<MoreBoxListDataBean.DataEntity> tuijian = bean.getTuijian().getData();
            appendBoxEntries(jsonArray, tuijian);
        }
        if (bean.getService() != null) {
            List<MoreBoxListDataBean.DataEntity> service = bean.getService().getData();
            appendBoxEntries(jsonArray, service);
        }
        PreferenceUtils.putString(context, "home_box_data_param",
                jsonArray.toString());

    }

    public static void updateBoxTime(Context context,String boxId, String timestamp) {
        String jsonStr = loadBoxData(context);
        try {
            // If the stored text isn't a JSON array, the JSONException is logged and nothing is
            // written.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only the first entry with a matching boxid is changed. The array is saved back
                // even when nothing matched, leaving the stored list as it was.
                if (jsonObject.has("boxid") && jsonObject.getString("boxid").equals(boxId)) {
                    jsonObject.put("time", timestamp);
                    break;
                }
            }
            PreferenceUtils.putString(context, "home_box_data_param",
                    jsonArray.toString());
        } catch (JSONException e) {
            Logger2.warn(TAG, "" + e.getMessage(), e);
        }

    }

    private static void appendBoxEntries(JSONArray jsonArray, List<MoreBoxListDataBean.DataEntity> dataEntities) {
        if (dataEntities == null) {
            return;
        }
        for (MoreBoxListDataBean.DataEntity dataEntity : dataEntities) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("boxid", dataEntity.getId());
                jsonObject.put("time", dataEntity.getTimestamp());
            } catch (JSONException e) {
                // A failed put still appends the object, possibly missing one of its keys.
                Logger2.warn(TAG, "" + e.getMessage(), e);
            }
            jsonArray.put(jsonObject);
        }
    }

}
