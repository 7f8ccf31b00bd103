/*
 * Routes JSON messages from web pages to the parser registered for their "action" value. One
 * shared instance is built on first use, and its constructor registers every built-in action;
 * dispatchAction then looks up the parser and calls its parseAndHandle with the parsed object,
 * context, handler and callback. The map is keyed by action name, and each name may be registered
 * only once.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActionManager {

	private static WebActionManager instance;
	/**
	 * Filled by the constructor and by registerAction; each key maps to exactly one parser.
	 */
	private Map<String, BaseParser<?>> parsers = new HashMap<String, BaseParser<?>>();

	private WebActionManager() {
		registerAction(ShareParser.infoShare, new ShareParser());
		registerAction(TitleShareParser.titleShowShare, new TitleShareParser());
		registerAction("initbar", new WebViewTitleParser());
		registerAction("loadpage", new LoadPageParser());
		registerAction("add_car", new AddCarParser());
		registerAction("toast", new ToastParser());
		registerAction("weblog", new WebLogParser());
		registerAction("get_common_info", new CommonInfoParser());
		registerAction("bjchangtab", new BJCardServiceParser());
		registerAction("login", new LoginParser());
		registerAction("receivedWebTitle", new ReceivedWebTitleParser());
		registerAction("changetitle", new ChangeTitleParser());
		registerAction("goback", new GoBackParser());
		registerAction("setalarm", new SetAlarmParser());
		registerAction(CancelAlarmParser.ACTION, new CancelAlarmParser());
		registerAction("loadingbar", new LoadingBarParser());
		registerAction("globalloading", new LoadingParser());
		registerAction("backdialog", new DialogParser());
        registerAction("gobackreload", new GoBackReloadParser());
        registerAction(WebHeaderParser.headerAction, new WebHeaderParser());
	}

	public static WebActionManager getInstance() {
		// Created on the first call; the null check and the assignment are not synchronized.
		if (instance == null) {
			instance = new WebActionManager();
		}

		return instance;
	}

	public void dispatchAction(String json, Context context, Handler handler, WebActionCallback callback) {
		// Null or empty input, a message without "action", and an action with no registered parser
		// are all ignored without error.
		if (TextUtils.isEmpty(json)) {
			return;
		}

		try {
			Logger2.debug("WebActionManager parser json = " + json);
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("action")) {
				String action = jsonObject.getString("action");
				BaseParser<?> parser = parsers.get(action);

				if (parser != null) {
					parser.parseAndHandle(jsonObject, context, handler, callback);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and no parser runs.
			Logger2.warn("WebActionManager parser action tag error", e);
		}
	}

	public void registerAction(String action, BaseParser<?> parser) {
		// A duplicate name throws instead of replacing the earlier parser, so a clash among the
		// constructor's registrations would make getInstance fail.
		if (parsers.containsKey(action)) {
			throw new IllegalArgumentException("action=" + action + " has exist, please chang the action name.");
		} else {
			parsers.put(action, parser);
		}
	}
}
