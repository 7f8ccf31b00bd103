/*
 * Turns a web message into a LoadingBean holding a command and display text and forwards it under
 * the "loadingbar" action.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.weizhang.beans.LoadingBean;

import org.json.JSONObject;

public class LoadingBarParser extends BaseParser<LoadingBean> {
	@Override
	public LoadingBean parse(JSONObject json) {
		return parseLoadingBar(json);
	}

	public void showLoadingBar(LoadingBean data, Context context, WebActionCallback callback) {
		callback.callAction("loadingbar", data);
	}

	@Override
	public void dispatch(LoadingBean entity, Context context, WebActionCallback callback) {
		showLoadingBar(entity, context, callback);
	}

	public LoadingBean parseLoadingBar(JSONObject json) {
		if (json == null) {
			return null;
		}

		LoadingBean loading = new LoadingBean();

		// Any failure while reading discards the bean and yields null, not a partly filled bean; a
		// message with neither key still yields an empty bean.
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
