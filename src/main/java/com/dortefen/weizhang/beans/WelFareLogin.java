/*
 * Pairs a user's coupon statistics with a login object in one Serializable holder; the fixed
 * serialVersionUID keeps stored forms readable while the fields stay compatible.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class WelFareLogin implements Serializable {
    private static final long serialVersionUID = 5722547933726855059L;

    private UserCouponStats couponStats;

    private LoginVo loginVo;

    public UserCouponStats getCouponStats() {
        return couponStats;
    }

    public LoginVo getLoginVo() {
        return loginVo;
    }

    public void setCouponStats(UserCouponStats couponStats) {
        this.couponStats = couponStats;
    }

    public void setLoginVo(LoginVo loginVo) {
        this.loginVo = loginVo;
    }
}
