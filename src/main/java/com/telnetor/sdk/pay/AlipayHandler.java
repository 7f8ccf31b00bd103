/*
 * Delivers payment results from PayThread to Alipay.handlePayResult on the thread that owns this
 * handler; messages with any other what value are ignored.
 */
package com.telnetor.sdk.pay;

import android.os.Handler;
import android.os.Message;

class AlipayHandler extends Handler {
	public static final int SDK_PAY_FLAG = 1;
	final Alipay alipay;

	AlipayHandler(Alipay alipay) {
		this.alipay = alipay;
	}

	@Override
	public void handleMessage(Message msg) {
		String resultInfo = (String) msg.obj;
		switch (msg.what) {
		case SDK_PAY_FLAG:
			alipay.handlePayResult(resultInfo);

			break;
		default:
			break;
		}
	}
}
