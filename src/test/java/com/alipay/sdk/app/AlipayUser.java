package com.alipay.sdk.app;

/**
 * Test code's say over the Alipay stand-in (PayTask): what the user does in the Alipay app. The
 * stand-in answers "cancelled" unless a test says the user paid.
 */
public final class AlipayUser {
    private static final String CANCELLED = PayTask.answer;

    private AlipayUser() {
    }

    public static void pays() {
        PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
    }

    public static void cancels() {
        PayTask.answer = CANCELLED;
    }
}
