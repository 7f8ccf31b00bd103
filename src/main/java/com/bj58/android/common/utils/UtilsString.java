/*
 * Static helpers for text and number formatting: full-width to half-width conversion, hex
 * encoding, file size and ten-thousand unit labels, fixed-decimal rounding, random strings,
 * per-character sorting, tag separators and emptiness checks. No state is shared. getByUintWan
 * builds on getDecimal_1, getWithoutZero on getDecimal_2, and isNotEmpty on the String overload of
 * isEmpty.
 */
package com.bj58.android.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UtilsString {

    /**
     * 全角转换为半角
     */
    public static String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 (the ideographic space) becomes an ASCII space. Characters U+FF01 to U+FF5E
            // are shifted down by 65248 (0xFEE0) to U+0021 to U+007E; for example, full-width 'Ａ'
            // (U+FF21) becomes 'A' (U+0041).
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * byte 数组转换成 16进制字符串
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 gives 255, then "ff", then "FF". A
            // one-digit result such as "a" for 10 is padded to "0A", so each byte gives exactly
            // two characters.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    public static String formatDataSize(long fileS) {//转换文件大小
        DecimalFormat df = new DecimalFormat("####.00");
        String fileSizeString = "";
        // Each unit is 1024 times the last. For example, 1536 gives 1.5 and is shown as "1.50K".
        // Sizes of 1 TiB (1099511627776) and above give "size: error".
        if (fileS < 1024) {
            fileSizeString = fileS + "b";
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS / 1024.0F) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS / 1024.0F / 1024.0F) + "M";
        } else if (fileS < 1099511627776L) {
            fileSizeString = df.format(fileS / 1024.0F / 1024.0F / 1024.0F) + "G";
        } else {
            fileSizeString = "size: error";
        }
        return fileSizeString;
    }

    /**
     * 转化为以万为单位，超过10000，只保持小数点后一位
     */
    public static String getByUintWan(double number) {
        // 12345 becomes 1.2345 and is formatted as "1.2万". Values below 10000 are cut toward zero,
        // not rounded, so 9999.9 gives "9999".
        if (number >= 10000) {
            return getDecimal_1(number / 10000) + "万";
        } else {
            return String.valueOf((int) number);
        }
    }

    /**
     * 保留1位小数
     */
    public static String getDecimal_1(double number) {
        DecimalFormat df = new DecimalFormat("###.0");
        return df.format(number);
    }

    /**
     * 保留2位小数
     */
    public static String getDecimal_2(double number) {
        // The "0.00" pattern always shows two decimals with a leading zero, so 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(number);
    }


    /**
     * 生成count长度的随机数字和字母组合
     */
    public static String getRandomString(int count) {
        int index;
        StringBuffer buffer = new StringBuffer();
        // The alphabet has 36 characters: lowercase letters and digits. A count of 0 or less
        // returns an empty string.
        String randomString = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            index = rand.nextInt(randomString.length());
            buffer.append(randomString.charAt(index));
        }
        return buffer.toString();
    }

    /**
     * 字符串按照字符逐个排序
     */
    public static String getSortString(String str) {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            letters.add(str.substring(i, i + 1));
        }

        // String.compareTo orders by UTF-16 code unit, so "cab" becomes "abc" and uppercase
        // letters sort before lowercase ones.
        Collections.sort(letters, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        String sortString = "";
        for (int i = 0; i < letters.size(); i++) {
            sortString = sortString + letters.get(i);
        }
        return sortString;
    }

    /**
     * 把","分割的标签转化为"　"分割
     */
    public static String getTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            return "";
        }
        // Each comma becomes a full-width ideographic space (U+3000), not an ASCII space.
        return tags.replace(",", "　");
    }

    /**
     * 保留2位小数，去除末尾多余的零
     */
    public static String getWithoutZero(double number) {
        // new BigDecimal(double) takes the exact binary value before rounding to 2 places half-up.
        double markMoney = new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Only whole amounts lose their decimals: 7.0 gives round(700) % 100 == 0 and returns "7".
        // 12.5 gives 50, so it goes through getDecimal_2 and returns "12.50".
        if (Math.round(markMoney * 100) % 100 == 0) {
            return String.valueOf((int) markMoney);
        } else {
            return getDecimal_2(markMoney);
        }

    }

    /**
     * 检查Object是否为null 或者''空字符串,集合是否为空等等
     */
    public static boolean isEmpty(final Object obj) {
        // Java picks the overload at compile time. An argument typed as String calls
        // isEmpty(String), which also treats the text "null" as empty. An argument typed as Object
        // calls this method, which does not.
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map<?, ?>) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * 检查字符串是否为null 或者 "" 或者 "null"
     */
    @SuppressLint("DefaultLocale")
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        } else if ("null".compareTo(str.toLowerCase()) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 检查字符串是否不为空
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 忽略所有空格
     */
    public static String trimAll(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // The pattern matches whitespace of any kind, so "a b\tc" becomes "abc". Null and empty
        // input return "".
        return src.replaceAll("\\s*", "");
    }
}
