/*
 * Fills an OrderUserInfoBean from a response's result, which is read as text and parsed again. It
 * copies name, phone, tips and two money amounts, plus an optional coupon block filled through
 * DaibanCouponParser.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.OrderUserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUserInfoParser extends
		ResultParser<OrderUserInfoBean> {

	@Override
	public void fillBean(JSONObject jsonObject, OrderUserInfoBean bean)
			throws JSONException {
		if (jsonObject.has("result")) {
			JSONObject json = new JSONObject(
					jsonObject.getString("result"));
			if (json.has("name")) {
				bean.setUsername(json.getString("name"));
			}
			if (json.has("phone")) {
				bean.setPhone(json.getString("phone"));
			}
			if (json.has("servmoney")) {
				// Both amounts arrive as strings; Float.valueOf turns "12.5" into 12.5f and throws
				// NumberFormatException on any other text.
				bean.setServmoney(Float.valueOf(json.getString("servmoney")));
			}
			if (json.has("illmoney")) {
				bean.setIllMoney(Float.valueOf(json.getString("illmoney")));
			}
			if (json.has("tips")) {
				bean.setTips(json.getString("tips"));
			}

			if (json.has("daibancouponvo")) {
				DaibanCouponBean couponBean = new DaibanCouponBean();
				new DaibanCouponParser();
				// fillCoupon is static and fills the new coupon bean in place before it is
				// attached.
				DaibanCouponParser.fillCoupon(couponBean,
						json.getJSONObject("daibancouponvo"));
				bean.setCouponBean(couponBean);
			}
		}
		
	}
}
