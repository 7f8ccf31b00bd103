/*
 * Reads strings, colors and dimensions through the application context's resources, and parses hex
 * color text with a fallback.
 */
package com.dortefen.weizhang.utils;

import android.graphics.Color;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;

public class ResourceUtils {

    /**
     * 解析颜色，如果解析失败，返回默认颜色“#39b9a0”
     *
     * @param color 颜色（不带#）
     * @return int 解析好的颜色
     */
    public static int parseColorOrDefault(String color) {
        int defaultColor = Color.parseColor("#39b9a0");
        int parseColor;
        try {
            // A # is always prefixed, so ff0000 parses as red, while #ff0000 becomes ##ff0000 and
            // fails; like null or malformed input, it then returns the default after logging.
            parseColor = Color.parseColor("#" + color);
        } catch (Exception e) {
            parseColor = defaultColor;
            Logger2.error("ResourceUtils", e.toString());
        }
        return parseColor;
    }

    public static String getStringById(int id) {
        return Application.getAppContext().getResources().getString(id);
    }

    public static String getFormattedString(int formatId, String arg) {
        String format = Application.getAppContext().getResources().getString(formatId);
        // A format specifier that does not accept a String, such as %d, makes String.format throw.
        return String.format(format, arg);
    }

    public static String getFormattedStringArgs(int formatId, Object... args) {
        String format = Application.getAppContext().getResources().getString(formatId);
        return String.format(format, args);
    }

    public static int getColorById(int id) {
        return Application.getAppContext().getResources().getColor(id);
    }

    public static int getDimensionOffset(int resId) {
        // getDimensionPixelOffset truncates, so 10.7 pixels returns 10.
        return Application.getAppContext().getResources().getDimensionPixelOffset(resId);
    }
}
