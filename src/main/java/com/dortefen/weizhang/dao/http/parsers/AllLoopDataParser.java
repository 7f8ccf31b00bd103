/*
 * Turns the top-level "adinfos" array into a list of AdBean entries on an AllLoopDataBean, one ad
 * per element and in array order. The array is read from the top level, not from "result". Each
 * field is copied as a string, and only when its key is present.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.beans.AllLoopDataBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLoopDataParser extends ResultParser<AllLoopDataBean> {

	@Override
	public void fillBean(JSONObject object, AllLoopDataBean data)
			throws JSONException {
		if (object.has("adinfos")) {
			JSONArray list = object.getJSONArray("adinfos");
			ArrayList<AdBean> adBeans = new ArrayList<AdBean>();
			// The list is attached before it is filled. An empty "adinfos" array therefore still
			// leaves an empty list on the bean, and if an element throws, the ads before it are
			// already in place.
			data.setAdBeans(adBeans);
			for (int i = 0; i < list.length(); i++) {
				AdBean ad = new AdBean();
				// The ad is added before its element is read. If the element is not an object, an
				// empty AdBean is left in the list when getJSONObject throws.
				adBeans.add(ad);
				JSONObject dataObj = list.getJSONObject(i);
				if (dataObj.has("id")) {
					ad.setId(dataObj.getString("id"));
				}
				if (dataObj.has("type")) {
					ad.setType(dataObj.getString("type"));
				}
				if (dataObj.has("cityid")) {
					ad.setCityid(dataObj.getString("cityid"));
				}
				if (dataObj.has("imgurl")) {
					ad.setImgurl(dataObj.getString("imgurl"));
				}
				if (dataObj.has("adsource")) {
					ad.setAdsource(dataObj.getString("adsource"));
				}
				if (dataObj.has("source")) {
					ad.setSource(dataObj.getString("source"));
				}
				if (dataObj.has("adtext")) {
					ad.setAdtext(dataObj.getString("adtext"));
				}
				if (dataObj.has("targeturl")) {
					ad.setTargeturl(dataObj.getString("targeturl"));
				}
				if (dataObj.has("targettitle")) {
					ad.setTargettitle(dataObj.getString("targettitle"));
				}
				if (dataObj.has("nativeaction")) {
					ad.setNativeaction(dataObj.getString("nativeaction"));
				}
				if (dataObj.has("desc")) {
					ad.setDesc(dataObj.getString("desc"));
				}
			}
		}

	}

}
