/*
 * Holds one daiban coupon as a request result: an id, name, value, a begin and end date, expiry
 * text, icon, title and description.
 */
package com.dortefen.weizhang.beans;

public class DaibanCouponBean extends BaseRequestResultBean {

    /**
     * couponid is a long and reads 0 until set.
     */
    private long couponid;
    private String name;
    /**
     * couponvalue is a float that reads 0.0 until set. It is stored exactly as passed in.
     */
    private float couponvalue;
    /**
     * begindate, enddate and exprday stay raw Strings. Nothing here parses them or checks their
     * order.
     */
    private String begindate;
    private String enddate;
    private String exprday;
    private String icon;
    private String title;
    private String desc;

    public long getCouponid() {
        return couponid;
    }

    public void setCouponid(long couponid) {
        this.couponid = couponid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCouponvalue() {
        return couponvalue;
    }

    public void setCouponvalue(float couponvalue) {
        this.couponvalue = couponvalue;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setExprday(String exprday) {
        this.exprday = exprday;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
