/*
 * Number helpers for random ints, two-decimal formatting, float subtraction and parsing, and
 * dropping a trailing .0 from float text.
 */
package com.dortefen.weizhang.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * 得到随机int数字
     *
     * @param maxInt 最大值
     * @return 随机的int数字
     */
    public static int randomInt(int maxInt) {
        // Math.random is below 1, so the cast yields 0 to maxInt - 1 for a positive maxInt; 10
        // gives 0 through 9.
        return (int) (Math.random() * maxInt);
    }

    public static String formatTwoDecimals(float number) {
        return new DecimalFormat("0.00").format(number);
    }

    /**
     * 对两个数进行减法操作
     */
    public static String subtractToString(float x, float y) {
        // Going through Float.toString keeps each operand's short decimal form; 5.5 minus 2.5
        // gives 3.0, which is trimmed to 3.
        BigDecimal xb = new BigDecimal(Float.toString(x));
        BigDecimal yb = new BigDecimal(Float.toString(y));

        return trimTrailingZero(String.valueOf(xb.subtract(yb).floatValue()));
    }

    public static String trimTrailingZero(String data) {
        if (data.endsWith(".0")) {
            return data.substring(0, data.indexOf(".0"));
        }
        return data;
    }

    /**
     * 字符串转浮点型，如果为空则返回0
     *
     * @param string 字符串
     * @return 转换浮点后的数字
     */
    public static float parseFloatOrZero(String string) {
        String data = (TextUtils.isEmpty(string) ? "0" : string);
        // Only null or empty text maps to 0; other non-numeric text makes parseFloat throw
        // NumberFormatException.
        return Float.parseFloat(data);
    }

    /**
     * 浮点转字符串如果有.0则去除.0
     *
     * @param f 浮点
     * @return 转换浮点后的数字
     */
    public static String floatToString(float f) {
        return trimTrailingZero(String.valueOf(f));
    }

}
