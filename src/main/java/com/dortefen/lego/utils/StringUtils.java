/*
 * Null-safe string helpers.
 */
package com.dortefen.lego.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * UTF-8 URL 编码, null 得 ""
     */
    public static String encode(String s) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+": "a b" encodes to a+b.
            return URLEncoder.encode(nullToEmpty(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this fallback to the raw text is never reached
            // in practice.
            return nullToEmpty(s);
        }
    }
}
