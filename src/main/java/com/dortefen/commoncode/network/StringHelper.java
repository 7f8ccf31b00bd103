/*
 * Package-private hashing helper.
 */
package com.dortefen.commoncode.network;

import java.security.MessageDigest;

class StringHelper {

    /**
     * 字符串的 MD5 (十六进制)
     */
    static String hash(String s) {
        try {
            // Each digest byte is masked to 0..255 and written as two lowercase hex digits, so
            // MD5's 16 bytes give 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the result falls back to the decimal
            // String.hashCode, which is a much shorter key.
            return String.valueOf(s.hashCode());
        }
    }
}
