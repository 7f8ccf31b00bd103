/*
 * Null-tolerant string helpers.
 */
package com.dortefen.android.lib.commons;

public class StringUtils2 {

    public static boolean isBlank(String s) {
        // Whitespace-only text also counts as blank, so "  " is blank.
        return s == null || s.trim().length() == 0;
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    /**
     * 空串或非数字得 0
     */
    public static double toDouble(String s) {
        try {
            // A null s throws NullPointerException at trim, and the catch turns that into 0 like
            // any parse failure.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
