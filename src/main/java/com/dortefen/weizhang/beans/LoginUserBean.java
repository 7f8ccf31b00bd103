/*
 * Holds a user's login result: coupon count and value, a coupon image link, a new-user flag,
 * nickname and user id, on top of the base result fields.
 */
package com.dortefen.weizhang.beans;

public class LoginUserBean extends BaseRequestResultBean {
    private static final long serialVersionUID = -5786976308061730874L;
    /**
     * 优惠券个数
     */
    private int couponCount = 0;
    /**
     * 禮券面额
     */
    private String couponValue;
    /**
     * 优惠劵图片链接
     */
    private String luc;
    /**
     * 是否为新用户
     */
    private String newuser;
    /**
     * 昵称
     */
    private String nickname;
    private String userid;

    public int getCouponCount() {
        return couponCount;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getLuc() {
        return luc;
    }

    /**
     * Returns the flag as raw text; nothing here limits it to a fixed set of values, so callers
     * compare the string themselves.
     */
    public String getNewuser() {
        return newuser;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public void setLuc(String luc) {
        this.luc = luc;
    }

    public void setNewuser(String newuser) {
        this.newuser = newuser;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
