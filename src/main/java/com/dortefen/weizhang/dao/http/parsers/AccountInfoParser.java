/*
 * Reads account and payment fields from the response's "result" member into an AccountInfoBean.
 * Unlike the other parsers here, it takes "result" as text and parses that text again. Each key is
 * copied only when it is present, so absent keys leave the bean's values as they were.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.AccountInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoParser extends ResultParser<AccountInfoBean> {

	public AccountInfoParser() {

	}

	@Override
	public void fillBean(JSONObject object, AccountInfoBean data)
			throws JSONException {
		if (object.has("result")) {
			// If the result text is not a JSON object, the constructor throws JSONException and
			// the exception leaves fillBean.
			JSONObject result = new JSONObject(object.getString("result"));
			if (result.has("account")) {
				data.setAccount(result.getString("account"));
			}
			if (result.has("cookie")) {
				data.setCookie(result.getString("cookie"));
			}
			if (result.has("notifyurl")) {
				data.setNotifyurl(result.getString("notifyurl"));
			}
			if (result.has("sign")) {
				data.setSign(result.getString("sign"));
			}
			if (result.has("productname")) {
				data.setProductName(result.getString("productname"));
			}
			if (result.has("productdesc")) {
				data.setProductDesc(result.getString("productdesc"));
			}
			if (result.has("validpaytime")) {
				data.setValidPayTime(result.getString("validpaytime"));
			}
			if (result.has("merid")) {
				data.setMerid(result.getString("merid"));
			}
		}
	}
}
