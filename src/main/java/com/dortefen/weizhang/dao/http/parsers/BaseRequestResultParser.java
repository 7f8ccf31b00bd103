/*
 * Parses the common response envelope (status, statusmsg and result) into a BaseRequestResultBean.
 * The result is kept as text.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.android.lib.network.parse.BaseJsonParser;
import com.dortefen.weizhang.beans.BaseRequestResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestResultParser extends BaseJsonParser<BaseRequestResultBean> {

	public BaseRequestResultBean parseBaseResult(String json)
			throws JSONException {
		BaseRequestResultBean data = null;
		// Null or empty input returns null, so callers must check for null. Non-empty text that is
		// not a JSON object throws JSONException.
		if (!TextUtils.isEmpty(json)) {
			data = new BaseRequestResultBean();
			JSONObject object = new JSONObject(json);
			if (object.has("status")) {
				data.setStatus(object.getString("status"));
			}
			if (object.has("statusmsg")) {
				data.setStatusmsg(object.getString("statusmsg"));
			}
			if (object.has("result")) {
				// getString returns an object or array value as its JSON text, so result is stored
				// as text whatever its shape.
				data.setResult(object.getString("result"));
			}
		}
		return data;
	}

	@Override
	public BaseRequestResultBean parse(String json) throws JSONException {
		return parseBaseResult(json);
	}
}
