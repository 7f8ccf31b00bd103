/*
 * Carries the fields of a cashier-signed WeChat pay request as plain strings, plus the cashier's
 * payId. Each field has a getter and a setter except resCode and resMsg, which are set only, and
 * values are kept exactly as given.
 */
package com.telnetor.sdk.order;

/**
 * WeChat pay request signed by the cashier (its "appinfo"), with the cashier's pay id.
 */
public class WeChatSignOrder {
    private String resCode;
    private String resMsg;
    private String sign;
    private String appId;
    private String noncestr;
    private String prePayId;
    /**
     * signPackage and sign are two distinct strings, and each is kept as received.
     */
    private String signPackage;
    private String partnerId;
    /**
     * timeStamp is held as text. Nothing here parses it or checks it against the clock.
     */
    private String timeStamp;
    private String payId;

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public void setPrePayId(String prePayId) {
        this.prePayId = prePayId;
    }

    public String getSignPackage() {
        return signPackage;
    }

    public void setSignPackage(String signPackage) {
        this.signPackage = signPackage;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }
}
