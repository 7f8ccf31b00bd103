/*
 * Reports user actions as a page name plus an action name. Each action is written to ActionLog
 * and, except in writeClientLog, also sent to MobclickAgent under the key page_action. Names are
 * trimmed before use. reportEventWithParams and reportEventWithValue catch any Throwable and only
 * log it, so a failed report never reaches their caller.
 */
package com.bj58.android.commonanalytics;

import android.content.Context;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.lego.log.ActionLog;

import java.util.HashMap;

/**
 * 事件收集的工具类
 * 
 */
public class AnalyticsUtils {

	/**
	 * 一级事件
	 */
	private static void reportEvent(Context context, String key) {
		MobclickAgent.onEvent(context, key.trim());
	}

	/**
	 * 只写行为日志, 不报友盟
	 */
	public static void writeClientLog(String pageName, String actionName) {
		ActionLog.writeLog(UtilsToolsParam.getParamContext(), pageName.trim(), actionName.trim());
	}

	/**
	 * 二级事件key为 MainActivity_onCreate();
	 */
	@Deprecated
	public static void reportClassEvent(Object obj, String udKey, boolean dd) {
		reportEventWithValue(obj.getClass().getSimpleName(), udKey);
	}

	/**
	 * 二级事件
	 * 
	 * @param udKeyWith
	 *            MainActivity_onCreate
	 */
	public static void reportSplitEvent(String udKeyWith) {
		// Splits on every underscore and uses only the first two pieces. "MainActivity_onCreate"
		// reports page MainActivity with action onCreate, and "A_b_c" drops c.
		String[] actions = udKeyWith.split("_");
		reportEventWithValue(actions[0], actions[1]);
	}

	/**
	 * 二级事件(自定义参数)
	 * 
	 * @param pageName
	 *            M onCreate
	 */
	public static void reportEventWithParams(String pageName, String actionName,
			HashMap<String, String> params) {
		try {
			// An empty map sends nothing to either log.
			if (!params.isEmpty()) {
				ActionLog.writeLog(UtilsToolsParam.getParamContext(),
						pageName.trim(), actionName.trim(), null, params);
				MobclickAgent.onEvent(UtilsToolsParam.getParamContext(), pageName.trim()
						+ "_" + actionName.trim(), params);
			}
		} catch (Throwable e) {
			L.e(e);
		}
	}

	/**
	 * 二级事件(参数)
	 * 
	 * @param pageName
	 *            M onCreate
	 */
	public static void reportEventWithValue(String pageName, String actionName,
			String... params) {
		try {
			String counString = "";
			// Without extra values the event is sent plain. Otherwise only params[0] is sent, as
			// the event value to ActionLog and as the label to MobclickAgent, and any later values
			// are ignored.
			if (params.length <= 0) {
				ActionLog.writeLog(UtilsToolsParam.getParamContext(), pageName.trim(),
						actionName.trim());
				reportEvent(UtilsToolsParam.getParamContext(), pageName.trim() + "_"
						+ actionName.trim());
				// The debug line uses the untrimmed names.
				counString = "----> " + pageName + "_" + actionName;
			} else {
				ActionLog.writeLog(UtilsToolsParam.getParamContext(), pageName.trim(),
						actionName.trim(), params[0]);
				MobclickAgent.onEvent(UtilsToolsParam.getParamContext(), pageName.trim()
						+ "_" + actionName.trim(), params[0]);
				counString = "----> " + pageName + "_" + actionName + "_"
						+ params[0];
			}
			L.d(counString);
		} catch (Throwable e) {
			L.e(e);
		}

	}
}
