/*
 * Parses JSON responses from the payment server into order and info objects. The sign-order
 * parsers read res_code and res_msg from the top level, the signed fields from the nested appinfo
 * object and payid from orderinfo; a missing required key or malformed JSON throws JSONException,
 * which is printed and turned into a null result. getOfferInfo differs by never returning null.
 */
package com.telnetor.sdk.utils;

import com.telnetor.sdk.order.AgentsInfo;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.order.OfferInfo;
import com.telnetor.sdk.order.WeChatSignOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * 获取微信签名的订单信息
	 * 
	 * @param result
	 * @return signOrder
	 */
	public static WeChatSignOrder getWeChatSignOrder(String result) {
		// A null response gives null at once, the same value returned when parsing fails, so
		// callers cannot tell the two apart.
		if (result == null) {
			return null;
		}
		WeChatSignOrder signOrder = new WeChatSignOrder();
		JSONObject jsonThird;
		try {
			jsonThird = new JSONObject(result);
			signOrder.setResCode(jsonThird.getString("res_code"));
			signOrder.setResMsg(jsonThird.getString("res_msg"));

			JSONObject jsonTwo = jsonThird.getJSONObject("appinfo");
			signOrder.setSign(jsonTwo.getString("sign"));
			signOrder.setAppId(jsonTwo.getString("appid"));
			signOrder.setNoncestr(jsonTwo.getString("noncestr"));
			signOrder.setPrePayId(jsonTwo.getString("prepayid"));
			signOrder.setSignPackage(jsonTwo.getString("package"));
			signOrder.setPartnerId(jsonTwo.getString("partnerid"));

			signOrder.setTimeStamp(jsonTwo.getString("timestamp"));

			JSONObject orderInfo = jsonThird.getJSONObject("orderinfo");
			signOrder.setPayId(orderInfo.getString("payid"));
			return signOrder;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when the text is not a JSON object or has no res_code, the same value used for
	 * any parse failure.
	 */
	public static String getResCode(String result) {
		try {
			JSONObject jsonThird = new JSONObject(result);
			return jsonThird.getString("res_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the getResCode pattern for res_msg.
	 */
	public static String getResMsg(String result) {
		try {
			JSONObject jsonThird = new JSONObject(result);
			return jsonThird.getString("res_msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取阿里签名的订单信息
	 * 
	 * @param result
	 * @return signOrder
	 */
	public static AlipaySignOrder getAlipaySignOrder(String result) {
		if (result == null) {
			return null;
		}
		AlipaySignOrder signOrder = new AlipaySignOrder();
		JSONObject jsonThird;
		try {
			jsonThird = new JSONObject(result);
			signOrder.setResCode(jsonThird.getString("res_code"));
			signOrder.setResMsg(jsonThird.getString("res_msg"));

			JSONObject jsonTwo = jsonThird.getJSONObject("appinfo");
			signOrder.setSign(jsonTwo.getString("sign"));
			signOrder.setBody(jsonTwo.getString("body"));
			signOrder.setItBPay(jsonTwo.getString("it_b_pay"));
			signOrder.setPartner(jsonTwo.getString("partner"));
			signOrder.setService(jsonTwo.getString("service"));
			signOrder.setSubject(jsonTwo.getString("subject"));
			signOrder.setSignType(jsonTwo.getString("sign_type"));

			signOrder.setTotalFee(jsonTwo.getString("total_fee"));
			signOrder.setSellerId(jsonTwo.getString("seller_id"));
			signOrder.setNotifyUrl(jsonTwo.getString("notify_url"));
			signOrder.setOutTradeNo(jsonTwo.getString("out_trade_no"));
			signOrder.setPaymentType(jsonTwo.getString("payment_type"));
			signOrder.setInputCharset(jsonTwo.getString("_input_charset"));

			// show_url, app_id and appenv are optional and stay unset when absent, so getOrderInfo
			// then omits them; every other appinfo key is required.
			if (jsonTwo.has("show_url")) {
				signOrder.setShowUrl(jsonTwo.getString("show_url"));
			}
			if (jsonTwo.has("app_id")) {
				signOrder.setAppId(jsonTwo.getString("app_id"));
			}
			if (jsonTwo.has("appenv")) {
				signOrder.setAppEnv(jsonTwo.getString("appenv"));
			}

			JSONObject orderInfo = jsonThird.getJSONObject("orderinfo");
			signOrder.setPayId(orderInfo.getString("payid"));

			return signOrder;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * All four proxyinfo keys and both top-level codes are required; any missing one yields null
	 * rather than a partial object.
	 */
	public static AgentsInfo getAgentsInfo(String result) {
		if (result == null) {
			return null;
		}

		AgentsInfo entity = new AgentsInfo();
		JSONObject jsonThird;
		try {
			jsonThird = new JSONObject(result);

			JSONObject agentsInfo = jsonThird.getJSONObject("proxyinfo");
			entity.setTel(agentsInfo.getString("tel"));
			entity.setMobile(agentsInfo.getString("mobile")); // 代理商手机号码

			entity.setLinkMan(agentsInfo.getString("linkman")); // 代理商联系人
			entity.setProxyName(agentsInfo.getString("proxyname"));

			entity.setResCode(jsonThird.getString("res_code"));
			entity.setResMsg(jsonThird.getString("res_msg"));

			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 赠送金额
	 * 
	 * @param result
	 */
	public static OfferInfo getOfferInfo(String result) {

		// Created before the null check so every path returns an object; a null response gives an
		// empty OfferInfo.
		OfferInfo offerEntity = new OfferInfo();
		if (result == null) {
			return offerEntity;
		}

		JSONObject jsonThird;
		try {
			jsonThird = new JSONObject(result);
			// data is required: if it is missing, the exception also skips giftMoney and the
			// object comes back with neither set. giftMoney itself is optional.
			offerEntity.setData(jsonThird.getString("data"));
			if (jsonThird.has("giftMoney")) {
				offerEntity.setGiftMoney(jsonThird.getString("giftMoney"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return offerEntity;
	}
}
