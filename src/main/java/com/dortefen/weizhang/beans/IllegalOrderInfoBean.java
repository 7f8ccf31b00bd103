/*
 * Holds one proxy-service order's details: a payability flag, the fine, the service fee, the
 * coupon value, the total to pay, a status with its title and description, the order id and the
 * submit time. It only stores and returns these values and does not compute paymoney from the
 * other amounts.
 */
package com.dortefen.weizhang.beans;

/**
 * 代办订单详细信息Bean类
 **/
public class IllegalOrderInfoBean extends BaseRequestResultBean {

    /**
     * An int flag rather than a boolean, so callers compare its value; no constant for it is
     * defined here.
     */
    private int canpay; // 是否可以支付
    /**
     * The amounts are floats, so decimal values such as 0.1 are held as binary approximations.
     */
    private float couponvalue; // 优惠金额
    private float money; // 罚款金额
    private float paymoney; // 支付总金额
    private float servmoney; // 服务费
    /**
     * A string here, while IllegalOrderListInfoBean.ResultBean keeps dealstatus as an int, so
     * comparing the two needs a conversion.
     */
    private String dealstatus; // 订单状态
    private String dealstatusdesc; // 订单状态描述
    private String dealstatustitle; // 订单状态标题
    private String orderid; // 订单编号
    private String submittime; // 订单提交时间

    public int getCanpay() {
        return canpay;
    }

    public float getCouponvalue() {
        return couponvalue;
    }

    public String getDealstatus() {
        return dealstatus;
    }

    public String getDealstatusdesc() {
        return dealstatusdesc;
    }

    public String getDealstatustitle() {
        return dealstatustitle;
    }

    public float getMoney() {
        return money;
    }

    public String getOrderid() {
        return orderid;
    }

    public float getPaymoney() {
        return paymoney;
    }

    public float getServmoney() {
        return servmoney;
    }

    public String getSubmittime() {
        return submittime;
    }

    public void setCanpay(int canpay) {
        this.canpay = canpay;
    }

    public void setCouponvalue(float couponvalue) {
        this.couponvalue = couponvalue;
    }

    public void setDealstatus(String dealstatus) {
        this.dealstatus = dealstatus;
    }

    public void setDealstatusdesc(String dealstatusdesc) {
        this.dealstatusdesc = dealstatusdesc;
    }

    public void setDealstatustitle(String dealstatustitle) {
        this.dealstatustitle = dealstatustitle;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPaymoney(float paymoney) {
        this.paymoney = paymoney;
    }

    public void setServmoney(float servmoney) {
        this.servmoney = servmoney;
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }
}
