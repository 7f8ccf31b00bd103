/*
 * Checks whether text looks like a mobile number or consists only of Chinese ideographs, compiling
 * a regex on each call.
 */
package com.dortefen.weizhang.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class ValidationUtils {

    /**
     * 手机号码
     */
    public static boolean isMobileNumber(CharSequence str) {
        // str must not be null, since its length is read before the try. Only 11-character input
        // reaches the pattern.
        if (str.length() != 11) {
            return false;
        }
        try {
            // 13 may be followed by any digit, 15 by any digit but 4, and 18 by any digit, then
            // eight more digits. For example, 13812345678 passes and 15412345678 fails.
            Pattern p = Pattern
                    .compile("^((13[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$");
            Matcher m = p.matcher(str);
            return m.matches();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 纯中文
     */
    public static boolean isChineseOnly(CharSequence str) {
        try {
            // Covers U+4E00 to U+9FA5 and U+F900 to U+FA2D. The + requires at least one character,
            // so an empty string gives false.
            Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$");
            Matcher m = p.matcher(str);
            return m.matches();
        } catch (Exception e) {
            return false;
        }

    }


}
