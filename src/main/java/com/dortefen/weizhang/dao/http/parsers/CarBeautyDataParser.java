/*
 * Converts the "result" array into CarBeautyBean entries, each with a numeric id and time plus
 * title image, title and content. The list is stored on a CarBeautyDataBean.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.beans.CarBeautyDataBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBeautyDataParser extends ResultParser<CarBeautyDataBean> {

	@Override
	public void fillBean(JSONObject object, CarBeautyDataBean data)
			throws JSONException {
		if (object.has("result")) {
			JSONArray array = object.getJSONArray("result");
			ArrayList<CarBeautyBean> beautyList = new ArrayList<CarBeautyBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject dataObj = array.getJSONObject(i);
				CarBeautyBean bean = new CarBeautyBean();
				if (dataObj.has("id")) {
					// getLong accepts numbers or numeric strings. Any other value throws
					// JSONException.
					bean.setId(dataObj.getLong("id"));
				}
				if (dataObj.has("time")) {
					bean.setTime(dataObj.getLong("time"));
				}
				if (dataObj.has("titleimg")) {
					bean.setTitleImg(dataObj.getString("titleimg"));
				}
				if (dataObj.has("title")) {
					bean.setTitle(dataObj.getString("title"));
				}
				if (dataObj.has("content")) {
					bean.setContent(dataObj.getString("content"));
				}
				beautyList.add(bean);
			}
			// The list is set only after the loop finishes. A failing element leaves the bean's
			// list unchanged instead of partly filled, and an empty array gives an empty list.
			data.setList(beautyList);
		}
	}
}
