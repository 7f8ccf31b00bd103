/*
 * Sends order and payment requests to a remote service as blocking HTTP POSTs and turns each
 * response into a bean. Every method follows the same steps: it appends a fixed path to
 * AppDefaults.primaryName and puts its arguments into name-value pairs under the server's key
 * names. It then builds the POST through the shared AuthHttpApi and hands it to requestWithParser
 * with a parser matched to the return type. The only state is the client passed in at
 * construction. No method catches anything, so CommHttpException and IOException reach the caller.
 */
package com.dortefen.weizhang.dao.http;

import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.weizhang.beans.AccountInfoBean;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.IllegalOrderListInfoBean;
import com.dortefen.weizhang.beans.OrderInfoBean;
import com.dortefen.weizhang.beans.OrderUserInfoBean;
import com.dortefen.weizhang.beans.PayResultBean;
import com.dortefen.weizhang.beans.PayStatementBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.WeizhangNetworkApi;
import com.dortefen.weizhang.dao.http.parsers.AccountInfoParser;
import com.dortefen.weizhang.dao.http.parsers.BaseRequestResultParser;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.dao.http.parsers.OrderInfoParser;
import com.dortefen.weizhang.dao.http.parsers.OrderUserInfoParser;
import com.dortefen.weizhang.dao.http.parsers.PayResultParser;
import com.dortefen.weizhang.dao.http.parsers.PayStatementParser;
import com.dortefen.weizhang.dao.http.request.AuthHttpApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class IllegalOrderDAOHttp implements WeizhangNetworkApi {

	/**
	 * Every method goes through this client for both building and running requests, so a null
	 * client fails on the first call.
	 */
	private AuthHttpApi client;

	/**
	 * Stores the client as given, with no check.
	 */
	public IllegalOrderDAOHttp(AuthHttpApi client) {
		super();
		this.client = client;
	}

	@Override
	public AccountInfoBean queryAccountInfo(String orderId, String payMoney)
			throws CommHttpException, IOException {
		// The amount goes under the key "orderMoney" and the order id under "orderId".
		// checkAccountInfo sends the same two keys to the /beijingcard path instead.
		String url = AppDefaults.primaryName + "/daiban/getaccount";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("orderMoney", payMoney));
		HttpPost request = client.buildPost(url, params);
		AccountInfoBean accountInfoBean = client.requestWithParser(request,
				new AccountInfoParser());
		return accountInfoBean;
	}

	@Override
	public AccountInfoBean queryAccountInfoWithParams(String goodsid,String orderId, String oilcard,
			String invoice) throws CommHttpException, IOException {
		// Keys here are lower case ("orderid"), unlike queryAccountInfo's "orderId", and the
		// invoice argument is sent under the key "invose". The order of the add calls sets the
		// order of the pairs in the list.
		String url = AppDefaults.primaryName + "/jiayoubao/getaccount";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goodsid", goodsid));
		params.add(new BasicNameValuePair("orderid", orderId));
		params.add(new BasicNameValuePair("oilcard", oilcard));
		params.add(new BasicNameValuePair("invose", invoice));
		HttpPost request = client.buildPost(url, params);
		return client.requestWithParser(request, new AccountInfoParser());
	}

	@Override
	public IllegalOrderListInfoBean getIllegalOrderList()
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName
				+ "/daiban/v500/loadorderbyuserid";
		// The list stays empty, so this method adds no form fields to the POST.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		HttpPost request = client.buildPost(url, params);
		// The trailing {} makes an anonymous subclass of GenericResultParser. That keeps
		// IllegalOrderListInfoBean in the subclass's generic signature, where reflection can read
		// it. A plain new GenericResultParser<...>() would leave no type argument at runtime.
		IllegalOrderListInfoBean bean = client.requestWithParser(request,
				new GenericResultParser<IllegalOrderListInfoBean>(){});
		return bean;
	}

	@Override
	public OrderInfoBean submitOrder(String illegalIds, String plateBefInput,
			String numberInput, String couponId, String couponValue)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/daiban/submitorder";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// illegalIds is sent as one string, so joining several ids is left to the caller.
		// plateBefInput goes under "name" and numberInput under "phone".
		params.add(new BasicNameValuePair("illegalid", illegalIds));
		params.add(new BasicNameValuePair("name", plateBefInput));
		params.add(new BasicNameValuePair("phone", numberInput));
		params.add(new BasicNameValuePair("couponid", couponId));
		params.add(new BasicNameValuePair("couponvalue", couponValue));
		HttpPost request = client.buildPost(url, params);
		OrderInfoBean orderInfoBean = client.requestWithParser(request,
				new OrderInfoParser());
		return orderInfoBean;
	}

	@Override
	public OrderUserInfoBean getOrderUserInfo(String illegalIds)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/daiban/loadpersonalinfo";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The same id string goes under "illid" here, but under "illegalid" in submitOrder and
		// getOrderInfo.
		params.add(new BasicNameValuePair("illid", illegalIds));
		HttpPost request = client.buildPost(url, params);
		OrderUserInfoBean bean = client.requestWithParser(request,
				new OrderUserInfoParser());
		return bean;
	}

	@Override
	public OrderInfoBean getOrderInfo(String illegalIds, String status)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName
				+ "/daiban/loadorderbyilleidandstatus";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The status is added before the ids, which sets the order of the pairs. The keys are
		// "orderstatus" and "illegalid".
		params.add(new BasicNameValuePair("orderstatus", status));
		params.add(new BasicNameValuePair("illegalid", illegalIds));
		HttpPost request = client.buildPost(url, params);
		OrderInfoBean bean = client.requestWithParser(request,
				new OrderInfoParser());
		return bean;
	}

	@Override
	public PayResultBean getPayDetail(String orderId) throws CommHttpException,
			IOException {
		// Posts to the notifypaysuccess path. getPayResult and getPayCheckResult parse with the
		// same PayResultParser but call /beijingcard/paysuccess and /jiayoubao/paysuccess.
		String url = AppDefaults.primaryName + "/daiban/notifypaysuccess";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		HttpPost request = client.buildPost(url, params);
		PayResultBean payResultBean = client.requestWithParser(request,
				new PayResultParser());
		return payResultBean;
	}

	@Override
	public AccountInfoBean checkAccountInfo(String orderId, String payMoney)
			throws CommHttpException, IOException {
		// Same keys and parser as queryAccountInfo; only the path differs.
		String url = AppDefaults.primaryName + "/beijingcard/getaccount";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("orderMoney", payMoney));
		HttpPost request = client.buildPost(url, params);
		AccountInfoBean accountInfoBean = client.requestWithParser(request,
				new AccountInfoParser());
		return accountInfoBean;
	}

	@Override
	public PayStatementBean getPayStatement(String illegalIds)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/daiban/paystatement";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Uses the "illid" key, as getOrderUserInfo does.
		params.add(new BasicNameValuePair("illid", illegalIds));
		HttpPost request = client.buildPost(url, params);
		PayStatementBean payStatementBean = client.requestWithParser(request,
				new PayStatementParser());
		return payStatementBean;
	}

	@Override
	public BaseRequestResultBean getBaseResult(String orderId)
			throws CommHttpException, IOException {
		// Posts to the refundorder path and returns only the generic result bean, with no typed
		// fields beyond it.
		String url = AppDefaults.primaryName + "/beijingcard/refundorder";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		HttpPost request = client.buildPost(url, params);
		BaseRequestResultBean result = client.requestWithParser(request,
				new BaseRequestResultParser());
		return result;
	}

	@Override
	public PayResultBean getPayResult(String orderId)
			throws CommHttpException, IOException {
		String url = AppDefaults.primaryName + "/beijingcard/paysuccess";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		HttpPost request = client.buildPost(url, params);
		PayResultBean payResultBean = client.requestWithParser(request,
				new PayResultParser());
		return payResultBean;
	}

	@Override
	public PayResultBean getPayCheckResult(String orderId)
			throws CommHttpException, IOException {
		// Differs from getPayResult only in the /jiayoubao path.
		String url = AppDefaults.primaryName + "/jiayoubao/paysuccess";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		HttpPost request = client.buildPost(url, params);
		PayResultBean payResultBean = client.requestWithParser(request,
				new PayResultParser());
		return payResultBean;
	}
	

}
