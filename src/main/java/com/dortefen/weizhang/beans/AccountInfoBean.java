/*
 * Holds account, sign, notifyurl, merid, cookie, product name, product description and
 * validPayTime as Strings, on top of the status fields inherited from BaseRequestResultBean. Each
 * field has a plain getter and setter with no validation, so any value, including null, is stored
 * as given.
 */
package com.dortefen.weizhang.beans;

public class AccountInfoBean extends BaseRequestResultBean {

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without going through the setters.
     */
    String account;

    String sign;

    String notifyurl;

    String merid;

    String cookie;

    String productDesc;

    String productName;

    String validPayTime; // 支付流程剩余时间

    public String getAccount() {
        return account;
    }

    public String getCookie() {
        return cookie;
    }

    public String getMerid() {
        return merid;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Nothing here parses this value or fixes its unit; it stays text.
     */
    public String getValidPayTime() {
        return validPayTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setMerid(String merid) {
        this.merid = merid;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setValidPayTime(String validPayTime) {
        this.validPayTime = validPayTime;
    }

}
