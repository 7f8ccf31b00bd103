package com.dortefen.lego.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公共数据存储
 */
public class SharedPrefsUtils {

    private final static String SHARED_NAME = "lego_shared_name";
    private static final String LOG_TAG = "e";

    /**
     * 读取int值
     *
     * @param context 上下文
     * @param key     存储key
     * @return int
     */
    public static int readInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }


    /**
     * 保存Int
     *
     * @param context 上下文
     * @param key     存储key
     * @param value   存储值
     */
    public static void writeInt(Context context, String key, int value) {
        Logger2.debug(LOG_TAG, "saveInt %s = %d ", key, value);
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 保存长整形
     *
     * @param context 上下文
     * @param key     存储key
     * @param value   存储值
     */
    public static void writeLong(Context context, String key, long value) {
        Logger2.debug(LOG_TAG, "saveLong  %s = %d ", key, value);
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    /**
     * 读取Long值
     *
     * @param context 上下文
     * @param key     存储key
     * @return Long
     */
    public static long readLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);

        return sp.getLong(key, 0);
    }

}
