/*
 * Handles the "gobackreload" message with no payload; the JSON is ignored, parsing always yields
 * null, and dispatch forwards that null under the "gobackreload" action name.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import org.json.JSONObject;

public class GoBackReloadParser extends BaseParser<Void> {

	@Override
	public Void parse(JSONObject json) {
		return parseGoBackReload(json);
	}

	@Override
	public void dispatch(Void entity, Context context, WebActionCallback callback) {
		goBackReload(entity, context, callback);
	}

	public void goBackReload(Void e, Context context, WebActionCallback callback) {
		callback.callAction("gobackreload", e);
	}

	public Void parseGoBackReload(JSONObject json) {
		return null;
	}

}
