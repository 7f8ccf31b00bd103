/*
 * Fills a CarsClassListBean with CarsBean entries from the "result" array, taking each element's
 * class id and name.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.CarsClassListBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean.CarsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarsClassListParser extends ResultParser<CarsClassListBean> {

	@Override
	public void fillBean(JSONObject object, CarsClassListBean data)
			throws JSONException {
		if (object.has("result")) {
			JSONArray array = object.getJSONArray("result");
			ArrayList<CarsBean> carsList = new ArrayList<CarsBean>();
			// The list is attached before it is filled. An empty array gives an empty list, and a
			// failure leaves the earlier entries in place.
			data.setCarsList(carsList);
			for (int i = 0; i < array.length(); i++) {
				CarsBean carbean = new CarsBean();
				carsList.add(carbean);
				JSONObject dataObj = array.getJSONObject(i);
				if (dataObj.has("classesid")) {
					carbean.setClassesid(dataObj.getString("classesid"));
				}
				if (dataObj.has("name")) {
					// The JSON key "name" goes into the class name field.
					carbean.setClassesname(dataObj.getString("name"));
				}
			}
		}
	}
}
