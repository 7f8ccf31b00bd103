// Stand-in for Orhanobut Logger 1.x's com.orhanobut.logger.Logger (1.x is not served), in the
// package of the app's build of it: the served Logger 2.2.0 holds com.orhanobut.logger.Logger and
// prints only through the adapters the app adds (its one adapter rejects every line), while 1.x
// prints to logcat. t(tag): the tag of the next line only.
package com.a.a;

import android.util.Log;

public final class Logger {
    private static final String DEFAULT_TAG = "PRETTYLOGGER";
    private static final ThreadLocal<String> ONCE_TAG = new ThreadLocal<String>();

    private Logger() {
    }

    private static String tag() {
        String tag = ONCE_TAG.get();
        ONCE_TAG.remove();
        return tag != null ? tag : DEFAULT_TAG;
    }

    public static void t(String tag) {
        ONCE_TAG.set(tag);
    }

    public static void d(Object message) {
        Log.d(tag(), String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(tag(), String.valueOf(message));
    }

    public static void e(Throwable throwable, String message) {
        Log.e(tag(), String.valueOf(message), throwable);
    }

    public static void i(String message) {
        Log.i(tag(), String.valueOf(message));
    }

    public static void v(String message) {
        Log.v(tag(), String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(tag(), String.valueOf(message));
    }
}
