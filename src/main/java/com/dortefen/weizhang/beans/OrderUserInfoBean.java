/*
 * Request result holding the order's user name and phone, two float amounts, a tips text and an
 * attached DaibanCouponBean.
 */
package com.dortefen.weizhang.beans;

public class OrderUserInfoBean extends BaseRequestResultBean {

    private String username;
    private String phone;
    /**
     * servmoney and illMoney are stored separately, each 0.0 until set. This class computes no
     * total and no coupon deduction from them.
     */
    private float servmoney;
    private float illMoney;
    private String tips;
    /**
     * Null until setCouponBean is called. getCouponBean returns the stored reference.
     */
    private DaibanCouponBean couponBean;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getServmoney() {
        return servmoney;
    }

    public void setServmoney(float servmoney) {
        this.servmoney = servmoney;
    }

    public float getIllMoney() {
        return illMoney;
    }

    public void setIllMoney(float illMoney) {
        this.illMoney = illMoney;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public DaibanCouponBean getCouponBean() {
        return couponBean;
    }

    public void setCouponBean(DaibanCouponBean couponBean) {
        this.couponBean = couponBean;
    }
}
