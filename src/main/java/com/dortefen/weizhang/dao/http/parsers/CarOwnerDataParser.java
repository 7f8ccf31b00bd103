/*
 * Converts the "result" array into CarOwnerNoticeBean entries and sets them as the list of a
 * CarOwnerDataBean. Each entry gets a numeric id and time, text fields, a type and a target link.
 * Keys missing from an element leave that field at the bean's default.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.CarOwnerDataBean;
import com.dortefen.weizhang.beans.CarOwnerNoticeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarOwnerDataParser extends ResultParser<CarOwnerDataBean> {

	@Override
	public void fillBean(JSONObject object, CarOwnerDataBean data)
			throws JSONException {
		if (object.has("result")) {
			JSONArray array = object.getJSONArray("result");
			ArrayList<CarOwnerNoticeBean> ownerList = new ArrayList<CarOwnerNoticeBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject dataObj = array.getJSONObject(i);
				CarOwnerNoticeBean bean = new CarOwnerNoticeBean();
				if (dataObj.has("id")) {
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
				if (dataObj.has("sharecontent")) {
					// The "sharecontent" text is stored in the description field. No other key
					// feeds that field.
					bean.setDescription(dataObj.getString("sharecontent"));
				}
				if (dataObj.has("type")) {
					bean.setType(dataObj.getString("type"));
				}
				if (dataObj.has("targeturl")) {
					bean.setTargetUrl(dataObj.getString("targeturl"));
				}
				if (dataObj.has("targettitle")) {
					bean.setTargetTitle(dataObj.getString("targettitle"));
				}
				
				ownerList.add(bean);
			}
			// The list is assigned after the loop. A JSONException partway through leaves the
			// bean's list unchanged, and an empty array gives an empty list.
			data.setList(ownerList);
		}
	}
}
