/*
 * Maps one coupon object onto a DaibanCouponBean. The static fillCoupon works on any coupon-shaped
 * object, and fillBean applies it to the top-level "result".
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.DaibanCouponBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DaibanCouponParser extends ResultParser<DaibanCouponBean> {
	/**
	 * Fills only the keys that are present. Unlike the coupon mapping in BJCardParser, it also
	 * reads "picurl" into the icon field.
	 */
	public static void fillCoupon(DaibanCouponBean bean, JSONObject result)
 throws JSONException {
		if (result.has("couponid")) {
			bean.setCouponid(result.getLong("couponid"));
		}
		if (result.has("name")) {
			bean.setName(result.getString("name"));
		}
		if (result.has("couponvalue")) {
			// The value is read as text and converted with Float.valueOf. For example, "10"
			// becomes 10.0f, and non-numeric text throws NumberFormatException.
			bean.setCouponvalue(Float.valueOf(result.getString("couponvalue")));
		}
		if (result.has("begindate")) {
			bean.setBegindate(result.getString("begindate"));
		}
		if (result.has("enddate")) {
			bean.setEnddate(result.getString("enddate"));
		}
		if (result.has("exprday")) {
			bean.setExprday(result.getString("exprday"));
		}
		if (result.has("picurl")) {
			bean.setIcon(result.getString("picurl"));
		}
		if (result.has("title")) {
			bean.setTitle(result.getString("title"));
		}
		if (result.has("desc")) {
			bean.setDesc(result.getString("desc"));
		}
	}

	@Override
	public void fillBean(JSONObject object, DaibanCouponBean data)
			throws JSONException {
		// If there is no "result" key, the bean is left unchanged.
		if (object.has("result")) {
			JSONObject result = object.getJSONObject("result");
			fillCoupon(data, result);
		}
	}

}
