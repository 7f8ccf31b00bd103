/*
 * Gates Android logcat output behind two public static switches and writes every message under the
 * shared TAG, with the caller's tag put in front of the formatted text. verbose depends on
 * verboseEnabled; all other methods, error included, depend on debugEnabled, which starts false.
 */
package com.dortefen.lego.utils;

import android.util.Log;

/**
 * Android平台上的日志输出类, 根据开关输出到控制台
 */
public class Logger2 {

	public static boolean debugEnabled = false;
	public static boolean verboseEnabled = true;
	public static String TAG = "Lego";

    /**
     * Builds a tag from a fixed prefix and the class's simple name; the other methods here don't
     * use it.
     */
    public static String tagFor(Class theClass) {
        return "58_" + theClass.getSimpleName();
    }

	public static void debug(String tag, String format, Object... args) {
		if (debugEnabled) {
			Log.d(TAG, formatMessage(tag, format, args));
		}
	}

	public static void debugWithThrowable(Throwable e, String tag, String format, Object... args) {
		if (debugEnabled) {
			Log.d(TAG, formatMessage(tag, format, args), e);
		}
	}

	public static void verbose(String tag, String format, Object... args) {
		if (verboseEnabled) {
			Log.d(TAG, formatMessage(tag, format, args));
		}
	}

	public static void error(Throwable e, String tag, String format, Object... args) {
		if (debugEnabled) {
			Log.e(TAG, formatMessage(tag, format, args), e);
		}
	}

	public static void info(String tag, String format, Object... args) {
		if (debugEnabled) {
			Log.i(TAG, formatMessage(tag, format, args));
		}
	}

	public static void debugMessage(String tag, String format, Object... args) {
		if (debugEnabled) {
			Log.d(TAG, formatMessage(tag, format, args));
		}
	}

	private static String formatMessage(String tag, String format, Object... args) {
		// Example: tag "FileUtils", format "x=%d" and args {3} give "FileUtils: x=3". args is null
		// only when a caller passes an explicit null array.
		if (args != null) {
			format = String.format(format, args);
		}
		format = String.format("%s: %s", tag, format);
		return format;
	}
}
