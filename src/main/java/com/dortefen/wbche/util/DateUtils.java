/*
 * Calendar helpers for laying out month grids: days per month, leap years, and the weekday of a
 * given date.
 */
package com.dortefen.wbche.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * month is 1-based. Any value other than the seven 31-day months and February, including 0 or
     * 13, falls through to 30.
     */
    public static int getDaysInMonth(int year, int month) {
        int days = 0;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10
                || month == 12) {
            days = 31;
        } else if (month == 2) {
            if (isLeapYear(year)) {
                days = 29;
            } else {
                days = 28;
            }

        } else {
            days = 30;
        }

        return days;
    }

    public static boolean isLeapYear(int year) {

        // Gregorian rule: 2000 is leap (divisible by 400), 1900 is not (by 100 but not 400), 1996
        // is (by 4 only).
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);

    }

    /**
     * Builds a zero-padded yyyy-MM-dd string and parses it in the default time zone. It maps
     * Calendar's Sunday-first 1..7 to Monday 1 through Sunday 7. Parse errors propagate to the
     * caller.
     */
    public static int getWeekdayIndex(int year, int month, int day)
            throws ParseException {
        String s = year + "-"
                + (month >= 10 ? ("" + month) : ("0" + month)) + "-"
                + (day >= 10 ? ("" + day) : ("0" + day)); //将日期字符串转换成相应的格式，是字符串的日期时间更标准
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(s); //把字符串s解析成相应格式的日期
        Calendar calendar = Calendar.getInstance(); //创建一个与指定的时区、日期格式相关联的GregorianCalendar
        calendar.setTime(date); //设置时间给Calendar对象
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1)
            return 7;
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
