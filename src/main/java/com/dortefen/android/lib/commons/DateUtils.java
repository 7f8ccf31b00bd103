/*
 * Formats epoch-millisecond timestamps as text with SimpleDateFormat.
 */
package com.dortefen.android.lib.commons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static String formatTime(long time, String formatString) {
		String is = formatString;
		// A null or blank pattern falls back to a date-only pattern. A new formatter is built on
		// each call, so no instance is shared.
		if (formatString == null || formatString.trim().length() == 0) {
			is = "yyyy-MM-dd";
		}
		SimpleDateFormat format = new SimpleDateFormat(is, Locale.CHINA);
		try {
			return format.format(new Date(time));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when formatting throws, so the caller gets null.
		return null;
	}

	public static String format(SimpleDateFormat dateFormat, long time) {
		return dateFormat.format(new Date(time));
	}
}
