/*
 * Chooses the localized payment or recharge result text according to the activity type; Alipay
 * uses it to fill PayResult.message.
 */
package com.telnetor.sdk.utils;

import android.app.Activity;

import com.telnetor.sdk.PayActivity;
import com.telnetor.sdk.R;
import com.telnetor.sdk.RechargeActivity;

public class Utils {
	/**
	 * Any activity that is neither a PayActivity nor a RechargeActivity, including null, gives an
	 * empty string; successMessage follows the same rule.
	 */
	public static String failMessage(Activity activity) {
		String msg = "";
		if (activity instanceof PayActivity) {
			msg = activity.getResources().getString(R.string.dialog_pay_fail);
		} else if (activity instanceof RechargeActivity) {
			msg = activity.getResources().getString(
					R.string.dialog_recharge_fail);
		}

		return msg;
	}

	public static String successMessage(Activity activity) {
		String msg = "";
		if (activity instanceof PayActivity) {
			msg = activity.getResources().getString(
					R.string.dialog_pay_success);
		} else if (activity instanceof RechargeActivity) {
			msg = activity.getResources().getString(
					R.string.dialog_recharge_success);
		}

		return msg;
	}
}
