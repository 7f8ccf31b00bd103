/*
 * Runs an Alipay payment off the calling thread and reports a simplified result to a listener.
 * getOrderInfo turns a server-signed AlipaySignOrder into the key="value" string the SDK takes,
 * alipay starts a PayThread that blocks in PayTask.pay, and the raw result comes back through
 * mHandler to handlePayResult, which maps it to a PayResult and calls the listener.
 * setPayResultListener must be called before a payment finishes.
 */
package com.telnetor.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.utils.Utils;

public class Alipay {

	/**
	 * Passed to PayTask and used to choose the success or failure message text; package-visible so
	 * PayThread can reach it.
	 */
	Activity activity = null;

	private Pay58ResultCallback resultCallback = null;

	private PayThread payThread;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Built during construction through Handler's no-argument constructor, so it is bound to the
	 * Looper of the constructing thread, and results are delivered there, for example the UI
	 * thread when Alipay is created there.
	 */
	Handler mHandler = new AlipayHandler(Alipay.this);

	/**
	 * Result is 0 only when the raw string contains both the literal resultStatus={9000} and
	 * success="true"; an empty or null string, a missing marker or any exception gives -1. The
	 * same object is passed to the listener and returned.
	 */
	final PayResult handlePayResult(String payResult) {
		PayResult pay58Result = new PayResult();

		if (TextUtils.isEmpty(payResult)) {
			pay58Result.result = -1;
			pay58Result.message = Utils.failMessage(activity);
		} else {
			try {
				boolean resultStatus = payResult
						.contains("resultStatus={9000}");
				if (!payResult.contains("success=\"true\"") || !resultStatus) {
					pay58Result.result = -1;
					pay58Result.message = Utils.failMessage(activity);
				} else {
					pay58Result.result = 0;
					pay58Result.message = Utils.successMessage(activity);
				}
			} catch (Exception e) {
				pay58Result.result = -1;
				pay58Result.message = Utils.failMessage(activity);
			}
		}

		resultCallback.pay58ResultCallback(pay58Result);

		return pay58Result;
	}

	/**
	 * A call while the previous thread is still alive is ignored, not queued, so two payments
	 * never run in parallel; a finished thread is replaced. Returns at once, and the outcome
	 * arrives later through the listener.
	 */
	public void alipay(String orderInfo) {
		try {
			if (payThread != null) {
				if (payThread.isAlive())
					return;

				payThread = null;
				payThread = new PayThread(Alipay.this, orderInfo);
				payThread.start();
			} else {
				payThread = new PayThread(Alipay.this, orderInfo);
				payThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields go in a fixed order as key="value" joined by &, with sign and sign_type last; app_id,
	 * appenv and show_url are left out when empty, matching the keys JSONUtils treats as optional.
	 * For example an input charset of utf-8 and no app id starts the string as
	 * _input_charset="utf-8"&body="...".
	 */
	public String getOrderInfo(AlipaySignOrder signOrder) {
		StringBuffer strOrderInfo = new StringBuffer();

		strOrderInfo.append("_input_charset=" + "\""
				+ signOrder.getInputCharset() + "\"");

		if (!TextUtils.isEmpty(signOrder.getAppId())) {
			strOrderInfo.append("&");
			strOrderInfo.append("app_id=" + "\"" + signOrder.getAppId() + "\"");
		}

		if (!TextUtils.isEmpty(signOrder.getAppEnv())) {
			strOrderInfo.append("&");
			strOrderInfo.append("appenv=" + "\"" + signOrder.getAppEnv()
					+ "\"");
		}

		strOrderInfo.append("&");
		strOrderInfo.append("body=" + "\"" + signOrder.getBody() + "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("it_b_pay=" + "\"" + signOrder.getItBPay() + "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("notify_url=" + "\"" + signOrder.getNotifyUrl()
				+ "\"");

		strOrderInfo.append("&");
		strOrderInfo
				.append("out_trade_no=" + "\"" + signOrder.getOutTradeNo()
						+ "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("partner=" + "\"" + signOrder.getPartner() + "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("payment_type=" + "\"" + signOrder.getPaymentType()
				+ "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("seller_id=" + "\"" + signOrder.getSellerId()
				+ "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("service=" + "\"" + signOrder.getService() + "\"");

		if (!TextUtils.isEmpty(signOrder.getShowUrl())) {
			strOrderInfo.append("&");
			strOrderInfo.append("show_url=" + "\""
					+ signOrder.getShowUrl() + "\"");
		}

		strOrderInfo.append("&");
		strOrderInfo.append("subject=" + "\"" + signOrder.getSubject() + "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("total_fee=" + "\"" + signOrder.getTotalFee()
				+ "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("sign=" + "\"" + signOrder.getSign() + "\"");

		strOrderInfo.append("&");
		strOrderInfo.append("sign_type=" + "\"" + signOrder.getSignType()
				+ "\"");

		return strOrderInfo.toString();
	}

	public boolean isAlive() {
		boolean alive = false;
		if (payThread != null) {
			alive = payThread.isAlive();
		}
		return alive;
	}

	public void setPayResultListener(Pay58ResultCallback callback) {
		this.resultCallback = callback;
	}

	public static class PayThread extends Thread {
		private String payInfo = null;
		final Alipay alipay;

		public PayThread(Alipay alipay, String payInfo) {
			this.alipay = alipay;
			this.payInfo = payInfo;
		}

		@Override
		public void run() {
			PayTask payTask = new PayTask(alipay.activity);
			// PayTask.pay blocks until the user finishes or leaves the payment, which is why it
			// runs on this thread.
			String payResult = payTask.pay(payInfo);
			Message msg = new Message();
			msg.what = AlipayHandler.SDK_PAY_FLAG;
			msg.obj = payResult;
			// Hands the raw string to the handler's thread, where handlePayResult runs.
			alipay.mHandler.sendMessage(msg);
		}
	}

}
