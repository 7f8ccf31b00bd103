/*
 * Holds the file extension string used for APK downloads.
 */
package com.dortefen.weizhang.common.download;

public final class ApkConstants {
    public static String extension = "apk";
}
