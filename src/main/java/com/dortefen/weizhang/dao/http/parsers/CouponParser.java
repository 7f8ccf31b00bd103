/*
 * Maps the whole JSON text onto a CouponBean with Gson, matching by field name, without reading
 * any envelope.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.google.gson.Gson;
import com.dortefen.android.lib.network.parse.BaseJsonParser;
import com.dortefen.weizhang.beans.CouponBean;

public class CouponParser extends BaseJsonParser<CouponBean> {
	
	private Gson gson;
	
	public CouponParser(){
		gson = new Gson();
	}

	public CouponBean parseCoupon(String json) {
		// Gson returns null for null or empty input and throws JsonSyntaxException on malformed
		// text.
		return gson.fromJson(json, CouponBean.class);
	}

	@Override
	public CouponBean parse(String json) {
		return parseCoupon(json);
	}
}
