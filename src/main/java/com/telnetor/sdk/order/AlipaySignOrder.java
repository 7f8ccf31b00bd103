/*
 * Carries the fields of a cashier-signed Alipay order as plain strings, stored exactly as given
 * with no parsing, checks or defaults. Every field has a getter and a setter except resCode and
 * resMsg, which have only setters. payId is the cashier's own identifier and sits beside the order
 * fields.
 */
package com.telnetor.sdk.order;

/**
 * Alipay order signed by the cashier (its "appinfo"), with the cashier's pay id.
 */
public class AlipaySignOrder {
    private String resCode;
    private String resMsg;
    /**
     * sign and signType are held as received, and nothing here computes or checks them.
     */
    private String sign;
    private String body;
    private String itBPay;
    /**
     * partner, service, sellerId, paymentType, inputCharset and itBPay are opaque strings to this
     * class, copied through unchanged.
     */
    private String partner;
    private String service;
    private String subject;
    private String signType;
    /**
     * totalFee stays a string in whatever format the cashier sent. Nothing here converts or rounds
     * it.
     */
    private String totalFee;
    private String sellerId;
    private String notifyUrl;
    /**
     * outTradeNo and payId are separate values, and nothing in this class ties one to the other.
     */
    private String outTradeNo;
    private String paymentType;
    private String inputCharset;
    private String showUrl;
    private String appId;
    private String appEnv;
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getItBPay() {
        return itBPay;
    }

    public void setItBPay(String itBPay) {
        this.itBPay = itBPay;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getInputCharset() {
        return inputCharset;
    }

    public void setInputCharset(String inputCharset) {
        this.inputCharset = inputCharset;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppEnv() {
        return appEnv;
    }

    public void setAppEnv(String appEnv) {
        this.appEnv = appEnv;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }
}
