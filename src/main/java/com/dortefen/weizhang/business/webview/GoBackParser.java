/*
 * Maps the "goback" message to its action with no payload: parsing ignores the JSON and always
 * yields null, which dispatch passes straight to the callback.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import org.json.JSONObject;

public class GoBackParser extends BaseParser<Void> {
	@Override
	public Void parse(JSONObject json) {
		return parseGoBack(json);
	}

	@Override
	public void dispatch(Void entity, Context context, WebActionCallback callback) {
		goBack(entity, context, callback);
	}

	public void goBack(Void e, Context context, WebActionCallback callback) {
		callback.callAction("goback", e);
	}

	public Void parseGoBack(JSONObject json) {
		return null;
	}

}
