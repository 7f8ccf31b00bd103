/*
 * Builds the order list of a BJCardOrderListBean from "result"."orderlist". Each element goes
 * through BJCardParser.fillCard, so list entries are mapped the same way as a single card
 * response.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BJCardOrderListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJCardOrderListParser extends ResultParser<BJCardOrderListBean> {

	@Override
	public void fillBean(JSONObject object, BJCardOrderListBean data)
			throws JSONException {
		if (object.has("result")) {
			JSONObject result = object.getJSONObject("result");
			if (result.has("orderlist")) {
				JSONArray orderlist = result.getJSONArray("orderlist");
				List<BJCardBean> cardBeans = new ArrayList<BJCardBean>();
				// The list is attached before the loop, so an empty array leaves an empty list.
				// Despite its name, halfsize is the full array length.
				data.setCardBeans(cardBeans);
				int halfsize = orderlist.length();
				for (int i = 0; i < halfsize; i++) {
					JSONObject jobj;
					jobj = orderlist.getJSONObject(i);
					BJCardBean bjCardOrderBean = new BJCardBean();
					BJCardParser.fillCard(bjCardOrderBean, jobj);
					cardBeans.add(bjCardOrderBean);
				}
			}
		}
	}

}
