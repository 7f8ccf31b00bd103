// Stand-in for Orhanobut Logger 1.x's com.orhanobut.logger.Logger under the obfuscated name the
// callers use (com.a.a.f; the obfuscated build is not served). a(tag) = t(tag): the tag of the
// next line only; a(Object) = d, b = e, a(Throwable, String) = e, c = i, d = v, e = w.
package com.a.a;

import android.util.Log;

public final class f {
    private static final String DEFAULT_TAG = "PRETTYLOGGER";
    private static final ThreadLocal<String> ONCE_TAG = new ThreadLocal<String>();

    private f() {
    }

    private static String tag() {
        String tag = ONCE_TAG.get();
        ONCE_TAG.remove();
        return tag != null ? tag : DEFAULT_TAG;
    }

    public static void a(String tag) {
        ONCE_TAG.set(tag);
    }

    public static void a(Object message) {
        Log.d(tag(), String.valueOf(message));
    }

    public static void b(String message) {
        Log.e(tag(), String.valueOf(message));
    }

    public static void a(Throwable throwable, String message) {
        Log.e(tag(), String.valueOf(message), throwable);
    }

    public static void c(String message) {
        Log.i(tag(), String.valueOf(message));
    }

    public static void d(String message) {
        Log.v(tag(), String.valueOf(message));
    }

    public static void e(String message) {
        Log.w(tag(), String.valueOf(message));
    }
}
