/*
 * Public static fields that hold library-wide settings any code may reassign at runtime.
 */
package com.dortefen.android.lib.commons;

public class Config {

    /**
     * 图片缓存目录名 (缓存目录之下)
     */
    public static String cachePath = "images";

    public static String platformName = "android";
}
