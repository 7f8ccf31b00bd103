/*
 * Checks whether a string is made up only of common CJK ideographs.
 */
package com.bj58.android.common;

public class CharacterParser {

    /**
     * 非空且全是汉字
     */
    public static boolean isChinese(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Accepts only U+4E00 to U+9FA5, so a digit, a Latin letter or Chinese punctuation
            // makes the result false.
            if (c < '\u4e00' || c > '\u9fa5') {
                return false;
            }
        }
        return true;
    }
}
