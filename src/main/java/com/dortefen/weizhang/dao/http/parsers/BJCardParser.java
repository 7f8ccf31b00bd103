/*
 * Maps one order card object onto a BJCardBean, including a nested coupon and the delivery dates.
 * The static fillCard does all the mapping and is reused by the order list and submit parsers;
 * fillBean applies it to the top-level "result". A key is copied only when present. Typed getters
 * such as getDouble and getInt throw JSONException on values they cannot convert, which stops the
 * whole fill.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BJCardBean.ReceiveDate;
import com.dortefen.weizhang.beans.DaibanCouponBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJCardParser extends ResultParser<BJCardBean> {

	public final static String TAG = "p";
	
	/**
	 * Changes bjCardBean in place. Fields set before an exception stay set.
	 */
	public static void fillCard(BJCardBean bjCardBean, JSONObject result)
			throws JSONException {
		if (result.has("orderid")) {
			bjCardBean.setOrderId(result.getString("orderid"));
		}
		if(result.has("title")){
			bjCardBean.setTitle(result.getString("title"));
		}
		if (result.has("phone")) {
			bjCardBean.setPhoneNum(result.getString("phone"));
		}
		if (result.has("receiver")) {
			bjCardBean.setReceiver(result.getString("receiver"));
		}
		if (result.has("drivercode")) {
			bjCardBean.setDriveCode(result.getString("drivercode"));
		}
		if (result.has("receiveraddress")) {
			bjCardBean.setAddress(result.getString("receiveraddress"));
		}
		if (result.has("carnum")) {
			bjCardBean.setCarNum(result.getString("carnum"));
		}
		if (result.has("price")) {
			bjCardBean.setPayMoney(result.getDouble("price"));
		}
		if (result.has("pricedesc")) {
			bjCardBean.setPriceDesc(result.getString("pricedesc"));
		}
		if (result.has("costprice")) {
			bjCardBean.setCostPrice(result.getDouble("costprice"));
		}
		if (result.has("orderstatus")) {
			bjCardBean.setOrderstatus(result.getInt("orderstatus"));
		}
		if (result.has("orderstatusdesc")) {
			bjCardBean.setOrderstatusdesc(result.getString("orderstatusdesc"));
		}
		if (result.has("expressnum")) {
			bjCardBean.setExpressnum(result.getString("expressnum"));
		}
		if(result.has("isfirst")){
			bjCardBean.setFirstOrderStatus(result.getInt("isfirst"));
		}
		if (result.has("beijingcardcouponvo")) {
			// The coupon bean is attached as soon as the key exists, even if the nested object is
			// empty.
			JSONObject couponJson = result.getJSONObject("beijingcardcouponvo");
			DaibanCouponBean couponBean = new DaibanCouponBean();
			bjCardBean.setCouponBean(couponBean);
			if (couponJson.has("couponid")) {
				couponBean.setCouponid(couponJson.getLong("couponid"));
			}
			if (couponJson.has("title")) {
				couponBean.setTitle(couponJson.getString("title"));
			}
			if (couponJson.has("begindate")) {
				couponBean.setBegindate(couponJson.getString("begindate"));
			}
			if (couponJson.has("enddate")) {
				couponBean.setEnddate(couponJson.getString("enddate"));
			}
			if (couponJson.has("exprday")) {
				couponBean.setExprday(couponJson.getString("exprday"));
			}
			if (couponJson.has("couponvalue")) {
				// The coupon value is read as text and converted with Float.parseFloat. For
				// example, "5.5" becomes 5.5f, while non-numeric text throws NumberFormatException
				// rather than JSONException.
				couponBean.setCouponvalue(Float.parseFloat(couponJson
						.getString("couponvalue")));
			}
			if(couponJson.has("name")){
				couponBean.setName(couponJson.getString("name"));
			}
			if(couponJson.has("desc")){
				couponBean.setDesc(couponJson.getString("desc"));
			}
		}
		if (result.has("dealdatelist")) {
			JSONArray recDateArr = result.getJSONArray("dealdatelist");
			List<ReceiveDate> rcDateList = new ArrayList<ReceiveDate>();
			int size = recDateArr.length();
			for (int i = 0; i < size; i++) {
				JSONObject dateObj = recDateArr.getJSONObject(i);
				// An entry is kept only when it has all three of date, weekday and time. Other
				// entries are skipped without any error.
				if (dateObj.has("date")
						&& dateObj.has("weekday") && dateObj.has("time")) {
					rcDateList.add(new ReceiveDate(dateObj
							.getString("date"), dateObj
							.getString("weekday"), dateObj.getString("time")));
				}
			}
			// The list is set only if at least one entry passed the filter. An empty or fully
			// filtered array leaves the bean's existing list as it was.
			if (rcDateList.size() > 0) {
				bjCardBean
						.setReceiveDateList(rcDateList);
			}
		}
		// The selected date follows the same rule: if any of the three keys is missing, no
		// selected date is set.
		if (result.has("dealdate")) {
			JSONObject dateObj = result.getJSONObject("dealdate");
			if (dateObj.has("date")
					&& dateObj.has("weekday") && dateObj.has("time")) {
				bjCardBean.setSelectRecDate(new ReceiveDate(dateObj
								.getString("date"), dateObj.getString("weekday"),
						dateObj.getString("time")));
			}
		}
	}

	@Override
	public void fillBean(JSONObject object, BJCardBean data)
			throws JSONException {
		// Without a "result" key the bean is left unchanged.
		if (object.has("result")) {
			JSONObject result = object.getJSONObject("result");
			fillCard(data, result);
		}
	}

}
