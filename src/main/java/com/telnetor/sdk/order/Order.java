/*
 * Serializable bag of string order parameters, filled through setParameter and read back as loopj
 * RequestParams for the different server requests. Each builder copies a fixed set of keys and
 * sends any missing value as an empty string, so every listed key is always present. Some keys are
 * sent under different names from the ones they are stored under.
 */
package com.telnetor.sdk.order;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashMap;

public class Order implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible as the class changes.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    /**
     * 付款用户账户ID
     */
    public static final String BUY_ACCOUNT_ID = "buyAccountId";

    public static final String PRODUCT_NAME = "productName";

    public static final String PRODUCT_DESC = "productDesc";

    public static final String NOTIFY_URL = "notifyUrl";

    public static final String CHANNEL_ID = "channelId";

    public static final String MER_ID = "merid";

    public static final String RECHARGE_TYPE = "rechargeType";

    public static final String ORDER_ID = "orderId";

    public static final String ORDER_MONEY = "orderMoney";

    public static final String VALID_PAY_TIME = "validPayTime";

    public static final String EXTENSION_INFO = "extensionInfo";

    public static final String SIGN = "sign";

    public static final String APP_ID = "appid";

    public static final String START_TIME = "starttime";

    public static final String END_TIME = "endtime";

    public static final String PAY_FROM = "payfrom";

    public static final String TRANS_TYPE = "transType";

    public static final String PLAT_FROM = "platfrom";

    public static final String PAY_ID = "payid";

    public static final String USER_ID = "userid";

    public static final String ACCOUNT_TYPE = "account_type";

    public static final String ACCOUNT_PAY = "accountpay";

    public static final String COOKIE = "cookie";


    protected static final String AND = "&";

    /**
     * Values are read back with a cast to String, so anything put here must be a String.
     */
    protected HashMap mOrder = null;

    public Order() {
        mOrder = new HashMap();
    }

    public String getParameter(String key) {
        if (mOrder != null) {
            // Returns null for a key that was never set.
            return (String) mOrder.get(key);
        }
        return null;
    }

    public void setParameter(String key, String value) {
        // An empty key or value is silently dropped, so an existing value cannot be overwritten
        // with an empty one.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mOrder.put(key, value);
        }
    }

    /**
     * Turns null or empty into "", so an unset notifyUrl is sent as notifyUrl with an empty value.
     */
    private String getValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * The pay request is the only one here that carries sign, starttime, endtime and validPayTime.
     */
    public RequestParams getPayReqParams() {
        RequestParams reqParams = new RequestParams();
        reqParams.put(SIGN, getValue((String) mOrder.get(SIGN)));
        reqParams.put(APP_ID, getValue((String) mOrder.get(APP_ID)));
        // The value stored under "merid" is sent as "merId" here and in the recharge request.
        reqParams.put("merId", getValue((String) mOrder.get(MER_ID)));
        reqParams.put(PAY_FROM, getValue((String) mOrder.get(PAY_FROM)));
        reqParams.put(END_TIME, getValue((String) mOrder.get(END_TIME)));
        reqParams.put(ORDER_ID, getValue((String) mOrder.get(ORDER_ID)));
        reqParams.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
        reqParams.put(START_TIME, getValue((String) mOrder.get(START_TIME)));
        reqParams.put(NOTIFY_URL, getValue((String) mOrder.get(NOTIFY_URL)));
        reqParams.put(CHANNEL_ID, getValue((String) mOrder.get(CHANNEL_ID)));
        reqParams.put(ORDER_MONEY, getValue((String) mOrder.get(ORDER_MONEY)));
        reqParams.put(PRODUCT_NAME, getValue((String) mOrder.get(PRODUCT_NAME)));
        reqParams.put(PRODUCT_DESC, getValue((String) mOrder.get(PRODUCT_DESC)));
        reqParams.put(BUY_ACCOUNT_ID, getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
        reqParams.put(VALID_PAY_TIME, getValue((String) mOrder.get(VALID_PAY_TIME)));
        reqParams.put(EXTENSION_INFO, getValue((String) mOrder.get(EXTENSION_INFO)));
        return reqParams;
    }

    public RequestParams getQueryOrderReqParams() {
        RequestParams reqParams = new RequestParams();
        reqParams.put(PAY_ID, getValue((String) mOrder.get(PAY_ID)));
        reqParams.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
        // Sends the stored buyAccountId value under the userid key.
        reqParams.put(USER_ID, getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
        return reqParams;
    }

    public RequestParams getBusinessInfoReqParams() {
        RequestParams reqParams = new RequestParams();
        // Unlike the pay and recharge requests, this one sends the id under the lowercase "merid"
        // key.
        reqParams.put(MER_ID, getValue((String) mOrder.get(MER_ID)));
        reqParams.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
        reqParams.put(USER_ID, getValue((String) mOrder.get(BUY_ACCOUNT_ID)));

        return reqParams;
    }

    public RequestParams getRechargeReqParams() {
        RequestParams reqParams = new RequestParams();
        reqParams.put(APP_ID, getValue((String) mOrder.get(APP_ID)));
        reqParams.put("merId", getValue((String) mOrder.get(MER_ID)));
        reqParams.put(PAY_FROM, getValue((String) mOrder.get(PAY_FROM)));
        reqParams.put(ORDER_ID, getValue((String) mOrder.get(ORDER_ID)));
        reqParams.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
        reqParams.put(NOTIFY_URL, getValue((String) mOrder.get(NOTIFY_URL)));
        reqParams.put(ORDER_MONEY, getValue((String) mOrder.get(ORDER_MONEY)));
        // The stored rechargeType value is sent as transType.
        reqParams.put(TRANS_TYPE, getValue((String) mOrder.get(RECHARGE_TYPE)));
        reqParams.put(PRODUCT_NAME, getValue((String) mOrder.get(PRODUCT_NAME)));
        reqParams.put(PRODUCT_DESC, getValue((String) mOrder.get(PRODUCT_DESC)));
        reqParams.put(BUY_ACCOUNT_ID, getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
        reqParams.put(EXTENSION_INFO, getValue((String) mOrder.get(EXTENSION_INFO)));
        return reqParams;
    }

    /**
     * Sends only platfrom, the buyAccountId value as userid, and orderMoney.
     */
    public RequestParams getOfferInfoReqParams() {
        RequestParams reqParams = new RequestParams();
        reqParams.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
        reqParams.put(USER_ID, getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
        reqParams.put(ORDER_MONEY, getValue((String) mOrder.get(ORDER_MONEY)));
        return reqParams;
    }

}
