/*
 * Request result whose only own field is a list of CouponDetailBean entries, left null until
 * setCouponDetailBeans runs.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 优惠券详情 请求返回数据bean
 */
public class CouponDetailDataBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;
    private List<CouponDetailBean> couponDetailBeans;

    public List<CouponDetailBean> getCouponDetailBeans() {
        return couponDetailBeans;
    }

    public void setCouponDetailBeans(List<CouponDetailBean> couponDetailBeans) {
        this.couponDetailBeans = couponDetailBeans;
    }
}
