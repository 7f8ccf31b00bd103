package com.dortefen.weizhang.util;

import com.dortefen.weizhang.utils.TimeUtils;

/**
 * Dates kept as text in preferences (a time in milliseconds, as JewelCaseBox stores the banner's
 * close time).
 */
public class DateUtils {

	/** Whether the stored time falls on today; an empty or unreadable value is not today. */
	public static boolean isToday(String time) {
		try {
			return TimeUtils.isToday(Long.parseLong(time));
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
