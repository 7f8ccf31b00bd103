/*
 * Checks a phone number only for presence and a length of 11 characters, toasting the first failed
 * rule and returning false; any 11-character string passes, whether or not it is all digits.
 */
package com.dortefen.weizhang.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;

public class PhoneValidationUtils {

    public static boolean checkPhoneNumber(Context context, String number) {
        String tip = null;
        if (TextUtils.isEmpty(number)) {
            tip = "请输入手机号";
        } else if (number.length() != 11) {
            tip = context.getString(R.string.more_feedback_check_phone_vaild);
        }
        if (tip != null) {
            ToastUtils.showToast(context.getApplicationContext(), tip);
            return false;
        } else {
            return true;
        }
    }

}
