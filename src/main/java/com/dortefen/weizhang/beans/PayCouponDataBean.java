/*
 * Request result wrapping an ArrayList of DaibanCouponBean coupons. The list is null until
 * setCouponBeans is called, and the getter returns that same list.
 */
package com.dortefen.weizhang.beans;

import java.util.ArrayList;

public class PayCouponDataBean extends BaseRequestResultBean {

    private ArrayList<DaibanCouponBean> couponBeans;

    public ArrayList<DaibanCouponBean> getCouponBeans() {
        return couponBeans;
    }

    public void setCouponBeans(ArrayList<DaibanCouponBean> couponBeans) {
        this.couponBeans = couponBeans;
    }
}
