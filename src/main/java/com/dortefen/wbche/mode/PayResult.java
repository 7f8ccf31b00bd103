/*
 * Splits a payment result string on ';' and keeps the status code and memo text. A null or empty
 * string, or one without those parts, leaves both fields null. Other parts such as result are
 * ignored.
 */
package com.dortefen.wbche.mode;

import android.text.TextUtils;

/**
 * Reads the string Alipay's PayTask.pay returns, made of key={value} parts joined by ';', e.g.
 * "resultStatus={6001};memo={用户取消};result={}".
 */
public class PayResult {

    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // The value is the text between "key={" and the last '}'. For example,
        // "resultStatus={6001}" has a 14-character prefix and '}' at index 18, so substring(14,
        // 18) gives "6001".
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
