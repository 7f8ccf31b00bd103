/*
 * Static date and time helpers built on Calendar, SimpleDateFormat and XMLGregorianCalendar. They
 * format the current or a given time, parse strings to Date or epoch milliseconds, compare
 * instants by day, week or age, and turn second counts into clock-style text. No state is shared:
 * each method creates its own Calendar or formatter. Most parsing helpers return null on bad
 * input, while StringToDate falls back to the current time and compareTwoDate throws. Month
 * arguments are 1-based and are shifted to Calendar's 0-based months internally.
 */
package com.bj58.android.common.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class UtilsDate {
    // 返回"yyyy-MM-dd"格式的日期，如 2008-04-13
    public static final String Format = "yyyy-MM-dd";

    // 返回"yyyy/MM/dd HH:mm:ss"格式的日期时间，如 2008/04/13 18:05:23
    public static final String FormatStd = "yyyy/MM/dd HH:mm:ss";

    /**
     * Fields are not zero-padded, so month 3 day 9 come out as "3-9"; Calendar.MONTH is 0-based,
     * hence the +1.
     */
    public static String Date() {
        Calendar now = Calendar.getInstance();
        return new StringBuffer().append(now.get(Calendar.YEAR)).append('-')
                .append(now.get(Calendar.MONTH) + 1).append('-')
                .append(now.get(Calendar.DAY_OF_MONTH)).toString();
    }

    /**
     * Same unpadded style with a 24-hour time, so five minutes and three seconds past nine reads
     * "9:5:3".
     */
    public static String DateTime() {
        Calendar now = Calendar.getInstance();
        return new StringBuffer().append(now.get(Calendar.YEAR)).append('-')
                .append(now.get(Calendar.MONTH) + 1).append('-')
                .append(now.get(Calendar.DAY_OF_MONTH)).append(' ')
                .append(now.get(Calendar.HOUR_OF_DAY)).append(':').append(now.get(Calendar.MINUTE))
                .append(':').append(now.get(Calendar.SECOND)).toString();
    }

    public static String DateToString(Date date) {
        // Locale.US keeps digits and layout independent of the device locale.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return simpleDate.format(date);
    }

    public static int DayofWeek() {
        // Maps Calendar's 1 (Sunday) through 7 (Saturday) onto 0 to 6, with Sunday as 0.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    // 返回指定日期所在的星期数
    public static int DayofWeek(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        // The month argument is 1-based and is shifted to Calendar's 0-based month; the time of
        // day is set to midnight.
        now.set(year, month - 1, day, 0, 0, 0);
        return now.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date StringToDate(String dateString) {
        // Starts as the current time, so an unparsable string returns now instead of null.
        Date dateValue = new Date();
        // Parses with the FormatStd pattern in the default locale.
        SimpleDateFormat simpleDate = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        try {
            dateValue = simpleDate.parse(dateString);
        } catch (Exception e) {
        }
        return dateValue;
    }

    public static int WeekofMonth() {
        Calendar now = Calendar.getInstance();
        // Week numbering follows the default locale's first day of week and its minimal days in
        // the first week.
        return now.get(Calendar.WEEK_OF_MONTH);
    }

    public static int WeekofMonth(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        now.set(year, month - 1, day, 0, 0, 0);
        return now.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Returns the previous month as 1-based: Calendar.MONTH is 0-based, so in March (2) this
     * returns 2, which is February. In January (0) it wraps to 12.
     */
    public static Integer beforeMonth() {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        if (month == 0) {
            month = 12;
        }
        return month;
    }

    /**
     * 比较两个时间的大小
     */
    public static int compareTwoDate(String source, String destinate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Negative if source is earlier, 0 if equal, positive if later; both strings must match
        // yyyy-MM-dd HH:mm:ss, or ParseException propagates.
        return format.parse(source).compareTo(format.parse(destinate));
    }

    /**
     * 将XMLGregorianCalendar 转换为 Calendar 。
     */
    public static Calendar convertToCalendar(final XMLGregorianCalendar cal) {
        if (cal == null) {
            return null;
        }
        // Only the instant is carried over: the result uses the default time zone of
        // Calendar.getInstance, not the XML value's zone.
        final GregorianCalendar ret = cal.toGregorianCalendar();
        final Calendar result = Calendar.getInstance();
        result.setTime(ret.getTime());
        return result;
    }

    public static Date convertToDate(XMLGregorianCalendar xmlCalendar) {
        if (xmlCalendar == null) {
            return null;
        }
        Calendar cal = convertToCalendar(xmlCalendar);
        return cal.getTime();
    }

    /**
     * 将Calendar 转换为 XMLGregorianCalendar 。
     *
     * @param target Calendar
     * @return Converted XMLGregorianCalendar
     */
    public static XMLGregorianCalendar convertToXMLGregorianCalendar(final Calendar target) {
        final GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(target.getTime());

        try {
            // Returns null, after printing the error, when no DatatypeFactory implementation can
            // be created.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
        } catch (final DatatypeConfigurationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static XMLGregorianCalendar convertToXMLGregorianCalendar(
            final java.util.Date rawDate) {
        final GregorianCalendar cal = new GregorianCalendar();
        // A null date throws NullPointerException here, unlike convertToDate, which returns null
        // for null.
        cal.setTime(rawDate);

        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
        } catch (final DatatypeConfigurationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字符串转日期<br>
     * 格式：yyyy?MM?dd，分隔符取第5个字符
     *
     * @param date_str 日期
     */
    public static Date dateStr2Date(String date_str) {
        Long long_date = dateStr2Time(date_str);
        if (long_date == null) {
            return null;
        }
        // Wraps the millis in java.sql.Date, a Date subclass whose toString prints only the date.
        return new java.sql.Date(long_date);
    }

    /**
     * 字符串转时间<br>
     * 格式：yyyy?MM?dd，分隔符取第5个字符
     */

    public static Long dateStr2Time(String date_str) {
        if (date_str == null || date_str.length() < 8) {
            return null;
        }
        // The fifth character is taken as the separator, so "yyyy.MM.dd" text parses with dots and
        // "yyyy-MM-dd" with dashes; inputs shorter than 8 characters are rejected first.
        String sperater = date_str.substring(4, 5);
        String format = new StringBuffer("yyyy").append(sperater).append("MM")
                .append(sperater).append("dd").toString();
        return str2DateTime(date_str, format);
    }

    public static Long dateTimeStr2Time(String datetime_str) {
        if (datetime_str == null || datetime_str.length() < 8) {
            return null;
        }
        String sperater = datetime_str.substring(4, 5);
        String format2 = new StringBuffer("yyyy").append(sperater).append("MM").append(sperater)
                .append("dd").append(" ").append("HH").append(":").append("mm").append(":")
                .append("ss").toString();

        // The pattern with seconds is tried first; if it fails, the pattern ending at minutes is
        // tried, so both "HH:mm:ss" and "HH:mm" inputs are accepted.
        Long result = str2DateTime(datetime_str, format2);
        if (result == null) {
            String format1 = new StringBuffer("yyyy").append(sperater).append("MM").append(sperater)
                    .append("dd").append(" ").append("HH").append(":").append("mm").toString();
            result = str2DateTime(datetime_str, format1);

        }
        return result;
    }

    public static Date timeStr2Date(String date_str) {
        Long long_date = dateTimeStr2Time(date_str);
        if (long_date == null) {
            return null;
        }
        return new Date(long_date);
    }


    public static String dateToString(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(date);
    }

    public static Integer day() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 给两个具体的时间，看是否超过一天
     */
    public static boolean diffDay(long mSrc, long mDes) {
        // True only when des is more than 24 hours after src; a gap of exactly 86,400,000 ms or a
        // negative difference gives false. The check measures elapsed time, not calendar days.
        return (mDes - mSrc) > 24 * 3600 * 1000;
    }

    /**
     * 给一个具体的时间，看跟现在相比，是否不在当前周。
     */
    public static boolean diffWeek(long time) {
        // Splits the yyyy-MM-dd text into year, month and day. A different year or month returns
        // true before weeks are compared, so dates in different months always count as different
        // weeks.
        String c = longToData(time, "yyyy-MM-dd");
        String[] nowtime = c.split("-");
        if (year() != Integer.parseInt(nowtime[0])) {
            return true;
        }
        if (month() != Integer.parseInt(nowtime[1])) {
            return true;
        }
        return WeekofMonth() != WeekofMonth(Integer.parseInt(nowtime[0]),
                Integer.parseInt(nowtime[1]), Integer.parseInt(nowtime[2]));
    }

    /**
     * 获取时间格式（小时:分钟:秒）
     */
    public static String formatFromMilliSecond(long startTimeInMillis, long endTimeInMillis) {
        // Elapsed whole seconds, truncated and cast to int. Example: 3725 s gives 1 hour, 2
        // minutes and 5 seconds, formatted as "01:02:05".
        int time = (int) ((endTimeInMillis - startTimeInMillis) / 1000);
        int sec, min, hour;
        sec = time % 60;
        min = time / 60 % 60;
        hour = time / 60 / 60;
        StringBuffer sb = new StringBuffer();
        // Hours above 48 are shown as "48" while minutes and seconds still come from the real
        // total; hours under 10 get a leading zero.
        if (hour > 48) {
            sb.append("48");
        } else if (hour <= 48 && hour >= 10) {
            sb.append(hour);
        } else if (hour < 10) {
            sb.append("0").append(hour);
        }

        min = min < 60 ? min : min % 60;
        sb.append(":").append(min < 10 ? "0" + min : min);
        sec = sec < 60 ? sec : sec % 60;
        sb.append(":").append(sec < 10 ? "0" + sec : sec);


        // Logs the breakdown under the "examExercise" tag on every call.
        Log.i("examExercise", "毫秒的计算 : \n" + "allSecond = " + time + " \n" + "allMinute = " + time / 60 + " \n" + "allHour = " + hour
                + " \n" + "second = " + sec + " \n" + "minute = " + min);
        return new String(sb);
    }


    /**
     * 按给定格式把字符串转为毫秒时间，解析失败返回 null
     */
    public static Long str2DateTime(String date, String format) {
        DateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Calendar calendar = Calendar.getInstance();
        Date strDate = null;
        try {
            // SimpleDateFormat is lenient by default, and parse(String) may stop before the end of
            // the text, so trailing characters do not cause a failure.
            strDate = formatter.parse(date);
        } catch (Exception e) {
            return null;
        }
        // The Calendar round trip returns the same millisecond value as strDate.getTime().
        calendar.setTime(strDate);
        return calendar.getTime().getTime();
    }

    /**
     * 根据生日，计算年龄
     */
    public static int getAge(Date bir_day) {
        Calendar now = Calendar.getInstance();
        // A birth date later than now is rejected with IllegalArgumentException.
        if (now.getTime().before(bir_day)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = now.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH);
        int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

        now.setTime(bir_day);
        int yearBir = now.get(Calendar.YEAR);
        int monthBir = now.get(Calendar.MONTH);
        int dayOfMonthBir = now.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBir;

        // Subtracts one year when this year's birthday has not come yet, meaning an earlier month
        // or the same month with an earlier day. Born on month 5 day 20 and checked on month 5 day
        // 10, thirty calendar years later, gives 29.
        if (monthNow <= monthBir) {
            if (monthNow == monthBir) {
                if (dayOfMonthNow < dayOfMonthBir) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    public static String getChnTime(int second) {
        // No padding: 65 seconds gives "1分5秒".
        return second / 60 + "分" + second % 60 + "秒";
    }

    /**
     * 获取两个日期间的天数
     */
    public static long getGapOfDays(Date date_1, Date date_2) {

        long quot = 0;

        long date1_ms = date_1.getTime();
        long date2_ms = date_2.getTime();

        // Takes the absolute difference, so argument order does not matter.
        if (date1_ms < date2_ms) {
            quot = date2_ms - date1_ms;
        } else {
            quot = date1_ms - date2_ms;
        }

        // Integer division truncates: two dates 36 hours apart count as 1 day.
        quot = quot / 1000 / 60 / 60 / 24;
        return quot;
    }

    public static int getMaxWeekofMonth() {
        Calendar now = Calendar.getInstance();
        return now.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    public static int getMaxWeekofMonth(int year, int month) {
        Calendar now = Calendar.getInstance();
        // Sets the first day of the given 1-based month so getActualMaximum counts that month's
        // weeks.
        now.set(year, month - 1, 1, 0, 0, 0);
        return now.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    // 把秒转换为 分：秒
    public static String getNormalTextTime(int time) {
        String result = "";
        // Seconds are padded to two digits but minutes are not: 65 gives "1分05秒".
        result += (time / 60) + "分";
        if (time % 60 > 9) {
            result += (time % 60) + "";
        } else {
            result += "0" + (time % 60);
        }
        return result + "秒";
    }

    // 把秒转换为 分:秒
    public static String getNormalTime(int time) {
        String result = "";
        // Both parts are padded to two digits, so 125 gives "02:05"; minutes above 99 print in
        // full, so 6000 gives "100:00".
        if (time / 60 > 9) {
            result += (time / 60) + "";
        } else {
            result += "0" + (time / 60);
        }
        result += ":";
        if (time % 60 > 9) {
            result += (time % 60) + "";
        } else {
            result += "0" + (time % 60);
        }
        return result;
    }

    /**
     * 获取系统当前时间
     */
    public static String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        // Uses the default locale, unlike the overload below, which fixes Locale.US.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * 获取系统当前日期
     */
    public static String getTodayDate(String format) {
        // A null or blank format falls back to yyyy-MM-dd.
        if (format == null || format.trim().length() == 0) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Calendar calendate = Calendar.getInstance();
        String strDate = formatter.format(calendate.getTime());
        return strDate;
    }

    public static int getTodayofWeek() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static Integer hour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isEquelsForDay(long src, long des) {

        // 按天数计算
        Calendar srcCal = Calendar.getInstance();
        // Compares year, month and day in the default time zone, so two instants a minute apart
        // across midnight are on different days.
        srcCal.setTimeInMillis(src);
        int srcYear = srcCal.get(Calendar.YEAR);
        int srcMonth = srcCal.get(Calendar.MONTH);
        int srcDate = srcCal.get(Calendar.DATE);

        Calendar desCal = Calendar.getInstance();
        desCal.setTimeInMillis(des);
        int desYear = desCal.get(Calendar.YEAR);
        int desMonth = desCal.get(Calendar.MONTH);
        int desDate = desCal.get(Calendar.DATE);

        if (srcDate == desDate && srcYear == desYear && srcMonth == desMonth) {
            return true;
        }
        return false;
    }

    public static boolean isInSameDay(long src, long des) {
        boolean flag = true;
        Date d1 = new Date(src);
        Date d2 = new Date(des);

        // Same-day test as isEquelsForDay, done through the Date getters, which also use the
        // default time zone; getYear is offset from 1900, but both sides share that offset.
        if (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth()
                && d1.getDate() == d2.getDate()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public static boolean isToday(Date date) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);

        Calendar c2 = Calendar.getInstance();
        boolean yearEquals = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        boolean monthEquals = c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
        boolean dateEquals = c1.get(Calendar.DAY_OF_MONTH) == c2
                .get(Calendar.DAY_OF_MONTH);

        return yearEquals && monthEquals && dateEquals;
    }

    public static String longToData(long longValue, String format) {
        // A null or blank format falls back to yyyy-MM-dd; an invalid pattern throws
        // IllegalArgumentException from the constructor before the try is reached.
        if (format == null || format.trim().length() == 0) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.US);
        try {
            return sf.format(new Date(longValue));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Integer minute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static Integer month() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static Integer nextMonth() {
        // Returns the next month as 1-based: the 0-based month plus 2, so March (2) gives 4, which
        // is April. December (11) wraps to 1.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        if (month == 11) {
            month = 1;

        } else {
            month += 2;

        }
        return month;
    }

    public static Date parse(String strDate, String format) {
        if (format == null || format.trim().length() == 0) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.US);
        try {
            // Returns null, after printing the error, when strDate does not match the format.
            return sf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Integer second() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /**
     * 给定一个时间字符串，获取当天起始时间
     */
    public static Date toDayStartDate(String pickupDate) {
        // Expects "yyyy-MM-dd"-style text split on '-'; fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] pickupDateArray = pickupDate.split("-");
        int pickupYear = Integer.parseInt(pickupDateArray[0]);
        int pickupMonth = Integer.parseInt(pickupDateArray[1]);
        int pickupDay = Integer.parseInt(pickupDateArray[2]);

        Calendar calendar = Calendar.getInstance();
        // Hour, minute and second are set to zero for the start of that day.
        calendar.set(pickupYear, pickupMonth - 1, pickupDay, 0, 0, 0);
        return calendar.getTime();
    }

    public static Integer year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
