/*
 * Static wrappers over android.util.Log at debug, info, warn and error level. Overloads without a
 * tag log under TAG; the others log under the caller's tag. An overload that takes a Throwable
 * passes it on, so its stack trace is logged as well. Every message goes through String.valueOf
 * first, so a null message is logged as the text "null".
 */
package com.dortefen.android.lib.commons;

import android.util.Log;

/**
 * 日志输出类: 不带 tag 的调用使用默认 tag
 */
public class Logger2 {

    /**
     * Tag used by every overload that takes no tag argument.
     */
    private static final String TAG = "weizhang";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg, Throwable e) {
        Log.d(TAG, String.valueOf(msg), e);
    }

    /**
     * With two strings the first is the tag, not part of the message: debug("a", "b") logs "b"
     * under tag "a".
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable e) {
        Log.d(tag, String.valueOf(msg), e);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg, Throwable e) {
        Log.i(TAG, String.valueOf(msg), e);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable e) {
        Log.i(tag, String.valueOf(msg), e);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String msg, Throwable e) {
        Log.w(TAG, String.valueOf(msg), e);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
