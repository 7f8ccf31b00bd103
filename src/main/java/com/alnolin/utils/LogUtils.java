/*
 * Android Log wrappers gated by two static switches that start false, so nothing is written until
 * a caller turns them on.
 */
package com.alnolin.utils;

import android.util.Log;

/**
 * 日志: debug 级受 debugEnabled 控制, info/error 受 logEnabled 控制
 */
public class LogUtils {

	public static boolean debugEnabled = false;

	public static boolean logEnabled = false;

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debugThrowable(String tag, String msg, Throwable e) {
		if (debugEnabled) {
			Log.d(tag, String.valueOf(msg), e);
		}
	}

	public static void info(String tag, String msg) {
		if (logEnabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (logEnabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg, Throwable e) {
		if (logEnabled) {
			Log.e(tag, String.valueOf(msg), e);
		}
	}

	public static void errorThrowable(String tag, String msg, Throwable e) {
		// Same as the three-argument error, so it follows logEnabled, not debugEnabled.
		error(tag, msg, e);
	}
}
