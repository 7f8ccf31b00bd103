/*
 * Thin wrapper that returns a class's simple name.
 */
package com.dortefen.android.lib.commons;

public class ClassUtils {

    public static String simpleNameOf(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
