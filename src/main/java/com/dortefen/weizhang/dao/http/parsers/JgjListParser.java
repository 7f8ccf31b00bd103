/*
 * Parses a result array into a list of JgjDetailBean entries holding city id and name, an info
 * flag, a target URL, a title and a type, each copied only when its key is present.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.JgjDetailBean;
import com.dortefen.weizhang.beans.JgjListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交管局列表解析类
 */
public class JgjListParser extends ResultParser<JgjListBean>{
	@Override
	public void fillBean(JSONObject jsonObject, JgjListBean result) throws JSONException {
		if (jsonObject.has("result")) {
			JSONArray resultJson = jsonObject.getJSONArray("result");
			ArrayList<JgjDetailBean> jgjDetailBeans = new ArrayList<JgjDetailBean>();
			// The list is attached to the result before it is filled, and each bean is added
			// before its fields are set. If a later element throws JSONException, the entries read
			// so far, including a partly filled one, stay on the result.
			result.setJgjDetailBeans(jgjDetailBeans);

			for(int i = 0; i < resultJson.length(); i++) {
				JSONObject jsonJgjDetail = resultJson.getJSONObject(i);
				JgjDetailBean jgjDetailBean = new JgjDetailBean();
				jgjDetailBeans.add(jgjDetailBean);

				if (jsonJgjDetail.has("cityid")) {
					jgjDetailBean.setCityid(jsonJgjDetail.getInt("cityid"));
				}
				if (jsonJgjDetail.has("cityname")) {
					jgjDetailBean.setCityname(jsonJgjDetail.getString("cityname"));
				}
				if (jsonJgjDetail.has("hasinfo")) {
					jgjDetailBean.setHasinfo(jsonJgjDetail.getInt("hasinfo"));
				}
				if (jsonJgjDetail.has("targeturl")) {
					jgjDetailBean.setTargetrl(jsonJgjDetail.getString("targeturl"));
				}
				if (jsonJgjDetail.has("targettitle")) {
					jgjDetailBean.setTitle(jsonJgjDetail.getString("targettitle"));
				}
				if (jsonJgjDetail.has("type")) {
					jgjDetailBean.setType(jsonJgjDetail.getString("type"));
				}
			}
		}
	}
	
}
