// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK and the Alipay app are not
// served). pay() answers as Alipay does when the user leaves the payment: resultStatus 6001, not
// paid. Only tests may change the answer (the package-private field, from a test class in this
// package).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK's (so must not run on the main thread) and returns the result string. */
    public String pay(String orderInfo) {
        return answer;
    }
}
