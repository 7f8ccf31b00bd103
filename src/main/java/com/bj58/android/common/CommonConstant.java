/*
 * Shared key strings under which SpHelper stores the session id and the verification phone and
 * code.
 */
package com.bj58.android.common;

public class CommonConstant {

    public static final String JXSESSIONID = "jxsessionid";

    public static final class VerifyCode {
        public static final String COOKIE_KEY_PHONE = "jxphone";
        public static final String COOKIE_KEY_VERIFYCODE = "jxverifycode";
    }

}
