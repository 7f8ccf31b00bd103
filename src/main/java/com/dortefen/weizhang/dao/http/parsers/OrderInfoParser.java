/*
 * Fills an OrderInfoBean from the result part of a response after ResultParser has read its
 * status. The result value is read as a string and parsed again, so it may arrive either as a
 * nested object or as JSON text. fillOrderInfo is public and static, so it can fill a bean from
 * any result object. Each key is copied only when present, and a nested illegalinfo becomes an
 * IllegalInfo with an optional coordinate.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.OrderInfoBean;
import com.dortefen.weizhang.business.webview.ShareParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoParser extends ResultParser<OrderInfoBean> {

	@Override
	public void fillBean(JSONObject jsonObject, OrderInfoBean bean)
			throws JSONException {
		if (jsonObject.has("result")) {
			// getString renders a nested object as its JSON text, so parsing it again works for
			// both shapes.
			String result = jsonObject.getString("result");
			// An empty result string is skipped, leaving only the status fields on the bean.
			if (!TextUtils.isEmpty(result)) {
				fillOrderInfo(bean,new JSONObject(result));
			}
		}
		

	}
	
	public static void fillOrderInfo(OrderInfoBean bean,JSONObject resultJson) throws JSONException{
		// couponvalue arrives as text and is converted with Float.parseFloat, so "5.5" gives 5.5f;
		// non-numeric text throws NumberFormatException, which is not a JSONException.
		if (resultJson.has("couponvalue")) {
			bean.setCouponValue(Float.parseFloat(resultJson
					.getString("couponvalue")));
		}
		if (resultJson.has("sharevo")) {
			JSONObject shareJson = resultJson.getJSONObject("sharevo");
			// Parsing of the share data is handed to ShareParser.
			bean.setShareInfoBean(new ShareParser().parseShare(shareJson));
		}
		if (resultJson.has("tips")) {
			bean.setTips(resultJson.getString("tips"));
		}
		if(resultJson.has("orderid")){
			bean.setOrderid(resultJson.getString("orderid"));
		}
		if(resultJson.has("ordersubmitdate")){
			bean.setOrdersubmitdate(resultJson.getString("ordersubmitdate"));
		}
		if(resultJson.has("money")){
			bean.setMoney(resultJson.getString("money"));
		}
		if(resultJson.has("servicecharge")){
			bean.setServiceCharge(resultJson.getString("servicecharge"));
		}
		if(resultJson.has("toptitle")){
			bean.setTopTitle(resultJson.getString("toptitle"));
		}
		if(resultJson.has("dealstatus")){
			bean.setDealStatus(resultJson.getString("dealstatus"));
		}
		if(resultJson.has("dealmessage")){
			bean.setDealMsg(resultJson.getString("dealmessage"));
		}
		if(resultJson.has("name")){
			bean.setName(resultJson.getString("name"));
		}
		if(resultJson.has("phone")){
			bean.setPhone(resultJson.getString("phone"));
		}
		if(resultJson.has("illegalinfo")){
			// Like result, illegalinfo is read as JSON text and parsed again; text that is not
			// valid JSON throws, and illegalinfo is then never set on the bean.
			String illegalinfo = resultJson.getString("illegalinfo");
			JSONObject json = new JSONObject(illegalinfo);
			IllegalInfo iinfo = new IllegalInfo();
			if(json.has("location")){
				// location must be an object; lng and lat are each optional, so a missing one
				// keeps the DirLocation default.
				JSONObject loc = json.getJSONObject("location");
				IllegalInfo.DirLocation dirLoction = new IllegalInfo.DirLocation();
				if(loc.has("lng")){
					dirLoction.setLng(loc.getDouble("lng"));
				}
				if(loc.has("lat")){
					dirLoction.setLat(loc.getDouble("lat"));
				}
				iinfo.setDirlocation(dirLoction);
			}
			if(json.has("illegalshortact"))iinfo.setIllegalshortact(json.getString("illegalshortact"));
			// Numeric fields use getInt or getLong and throw if the value cannot be coerced,
			// unlike the string fields around them.
			if(json.has("illegalnumber"))iinfo.setIllegalnumber(json.getInt("illegalnumber"));
			if(json.has("punishid"))iinfo.setPunishid(json.getString("punishid"));
			if(json.has("monitorid"))iinfo.setMonitorid(json.getString("monitorid"));
			if(json.has("id"))iinfo.setId(json.getLong("id"));
			if(json.has("ciytid"))iinfo.setCiytid(json.getInt("ciytid"));
			if(json.has("address"))iinfo.setAddress(json.getString("address"));
			if(json.has("illegalact"))iinfo.setIllegalact(json.getString("illegalact"));
			if(json.has("points"))iinfo.setPoints(json.getString("points"));
			if(json.has("breakdate"))iinfo.setBreakdate(json.getString("breakdate"));
			if(json.has("isdeal"))iinfo.setIsdeal(json.getString("isdeal"));
			if(json.has("cartype"))iinfo.setCartype(json.getString("cartype"));
			if(json.has("carnum"))iinfo.setCarnum(json.getString("carnum"));
			if(json.has("identification"))iinfo.setIdentification(json.getString("identification"));
			if(json.has("money"))iinfo.setMoney(json.getString("money"));
			if(json.has("daibanstatus"))iinfo.setDaibanstatus(json.getString("daibanstatus"));
			if(json.has("daibanmessage"))iinfo.setDaibanmessage(json.getString("daibanmessage"));
			bean.setIllegalinfo(iinfo);
		}
	}


}
