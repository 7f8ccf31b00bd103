/*
 * Wraps the WeChat open SDK to launch a payment from a server-signed WeChatSignOrder. The
 * constructor and setOrderInfo each create an IWXAPI for the order's app id and register it,
 * sendRequest copies the order's signed fields into a PayReq and sends it, and the two check
 * methods let callers test for the installed app and its API level before sending.
 */
package com.telnetor.sdk.pay;

import android.content.Context;

import com.telnetor.sdk.order.WeChatSignOrder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPay {

	private WeChatSignOrder signOrder = null;
	private Context mContext = null;
	private IWXAPI wxApi = null;

	public WeChatPay(Context context, WeChatSignOrder signOrder) {
		this.mContext = context;
		this.signOrder = signOrder;
		wxApi = WXAPIFactory.createWXAPI(mContext, signOrder.getAppId());
		wxApi.registerApp(signOrder.getAppId());
	}

	public boolean checkPaySupported() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(mContext, null);
		}

		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		// Compares the installed app's reported API level against a fixed minimum; true means at
		// least that level.
		return wxSdkVersion >= 570425345;
	}

	public boolean checkWXAppInstall() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(mContext, signOrder.getAppId());
		}

		return wxApi.isWXAppInstalled();
	}

	public void sendRequest() {
		PayReq req;
		try {
			req = new PayReq();

			req.sign = signOrder.getSign();
			req.appId = signOrder.getAppId();
			req.prepayId = signOrder.getPrePayId();
			req.nonceStr = signOrder.getNoncestr();
			req.timeStamp = signOrder.getTimeStamp();
			req.partnerId = signOrder.getPartnerId();
			req.packageValue = signOrder.getSignPackage();

			// Any exception while building or sending is caught and dropped, so the caller gets no
			// failure signal from this method.
			wxApi.sendReq(req);
		} catch (Exception e) {

		}
	}
	
	public void setOrderInfo(WeChatSignOrder weChatSignOrder){
		this.signOrder = weChatSignOrder;
		wxApi = WXAPIFactory.createWXAPI(mContext, signOrder.getAppId());
		wxApi.registerApp(signOrder.getAppId());
	}

}
