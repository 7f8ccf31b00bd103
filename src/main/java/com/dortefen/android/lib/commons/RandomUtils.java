/*
 * Builds random alphanumeric strings from one shared java.util.Random.
 */
package com.dortefen.android.lib.commons;

import java.util.Random;

public class RandomUtils {

    /**
     * 62 symbols (10 digits, 26 lowercase, 26 uppercase); each position is picked uniformly, so
     * randomString(8) has 62^8 possible results.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final Random random = new Random();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // A length of zero gives an empty string; a negative length already fails in the
        // StringBuilder constructor.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
