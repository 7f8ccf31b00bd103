/*
 * Holds the payment reply as read-only strings on top of the result fields inherited from
 * BaseRequestResultBean.
 */
package com.dortefen.wbche.mode;

import com.dortefen.weizhang.beans.BaseRequestResultBean;

/**
 * Payment parameters from /daiban/v600/startpay: the WeChat request fields, or the Alipay order
 * string in scalar.
 */
public class WBChePay extends BaseRequestResultBean {

    /**
     * The six fields from appid to sign are the WeChat request fields. There are no setters, and a
     * getter returns null for any field never written.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String scalar;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getScalar() {
        return scalar;
    }
}
