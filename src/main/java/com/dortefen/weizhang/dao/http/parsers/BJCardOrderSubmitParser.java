/*
 * Reads a submit outcome from "result": an integer "state" and its message. It then fills a new
 * BJCardBean from the same result object using BJCardParser.fillCard.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BJCardOrderSubmitBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BJCardOrderSubmitParser extends ResultParser<BJCardOrderSubmitBean> {

	@Override
	public void fillBean(JSONObject object, BJCardOrderSubmitBean data)
			throws JSONException {
		if (object.has("result")) {
			JSONObject resultJson = object.getJSONObject("result");
			if (resultJson.has("state")) {
				data.setState(resultJson.getInt("state"));
			}
			if (resultJson.has("statemessage")) {
				data.setStateMsg(resultJson.getString("statemessage"));
			}
			// The card is created and attached whenever "result" exists, even if that object holds
			// none of the card keys.
			BJCardBean bjCardOrderBean = new BJCardBean();
			BJCardParser.fillCard(bjCardOrderBean, resultJson);
			data.setBjCardBean(bjCardOrderBean);
		}
	}

}
