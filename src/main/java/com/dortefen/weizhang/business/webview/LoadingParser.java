/*
 * Builds a LoadingBean from the "cmd" and "content" keys and forwards it under the "globalloading"
 * action name.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.weizhang.beans.LoadingBean;

import org.json.JSONObject;

public class LoadingParser extends BaseParser<LoadingBean> {
	@Override
	public LoadingBean parse(JSONObject json) {
		return parseLoading(json);
	}

	public void showLoading(LoadingBean data, Context context, WebActionCallback callback) {
		callback.callAction("globalloading", data);
	}

	@Override
	public void dispatch(LoadingBean entity, Context context, WebActionCallback callback) {
		showLoading(entity, context, callback);
	}

	public LoadingBean parseLoading(JSONObject json) {
		if (json == null) {
			return null;
		}

		LoadingBean loading = new LoadingBean();

		// A read error of any kind turns the result into null, while missing keys simply leave
		// their fields unset.
		try {
			if (json.has("cmd")) {
				loading.setCmd(json.getString("cmd"));
			}
			if (json.has("content")) {
				loading.setShowContent(json.getString("content"));
			}
		} catch (Exception e) {
			loading = null;
		}
		return loading;
	}

}
