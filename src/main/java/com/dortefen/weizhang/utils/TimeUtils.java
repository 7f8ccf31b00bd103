package com.dortefen.weizhang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
    /**
     * 返回当前时间
     * 
     * @return 当前时间戳
     */
    public static long now() {
        return System.currentTimeMillis();
    }
    /**
     * True while less than a day has passed since timestamp, e.g. for an ad the user closed.
     *
     * @param timestamp 毫秒
     */
    public static boolean isNotExpired(long timestamp) {
        return now() - timestamp < 24 * 60 * 60 * 1000L;
    }
    /**
     * 猜测时间戳是否为当天
     * 
     * @param timestamp 毫秒
     * @return 如果时间戳为今天返回true
     */
    public static boolean isToday(long timestamp) {
        // Both days are formatted in the device's default time zone, so "today" ends at local
        // midnight. Equal yyyyMMdd numbers mean the same day.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        long today = Long.parseLong(dayFormat.format(new Date()));
        long currentDay = Long.parseLong(dayFormat.format(new Date(timestamp)));
        return today == currentDay;
    }
    /**
     * @param timestamp 毫秒
     * @return 格式化日期
     */
    public static String formatDateTime(long timestamp) {

        // HH is the 24-hour clock, in the device's default time zone.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return ft.format(new Date(timestamp));
    }
    /**
     * @param timestamp 毫秒
     * @return 格式化日期
     */
    public static String formatDate(long timestamp) {

        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        return ft.format(new Date(timestamp));
    }
}
