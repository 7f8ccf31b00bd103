package com.alnolin.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 日志行的字段整理
 */
public class LogFormatUtils {

	/**
	 * 一个字段: 空值记为 "-", 去掉会拆开一行的分隔符与换行
	 */
	public static String formatField(String value) {
		if (TextUtils.isEmpty(value)) {
			return "-";
		}
		return value.replace("\u0001", " ").replace("\r", " ").replace("\n", " ");
	}

	/**
	 * 上传参数: null 记为 ""
	 */
	public static String formatParam(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * 参数表写成 JSON, 空表得 ""
	 */
	public static String mapToString(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		return new JSONObject(map).toString();
	}
}
