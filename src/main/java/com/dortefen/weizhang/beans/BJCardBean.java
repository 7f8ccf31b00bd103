/*
 * Order model extending BaseRequestResultBean. It holds the order id and title, receiver phone,
 * name and address, driveCode and carNum strings, pay and cost amounts, status code and text,
 * express number, coupon, and a list of receive slots with the chosen one. Accessors are plain
 * get/set pairs with no checks; expressnum has a setter but no getter.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

public class BJCardBean extends BaseRequestResultBean {

    private String orderId;
    private String title;
    private String phoneNum;
    private String receiver;
    private String driveCode;
    private String address;
    private String carNum;
    /**
     * Amounts are doubles, so 0.1 + 0.2 gives 0.30000000000000004; round them before showing or
     * comparing.
     */
    private double payMoney;
    private String priceDesc;
    private double costPrice;
    /**
     * orderstatus and firstOrderStatus are separate ints, and no setter ties them together, so
     * each must be set on its own.
     */
    private int orderstatus;
    private String orderstatusdesc;
    /**
     * Only a setter exists, so this value cannot be read back through this class.
     */
    private String expressnum;
    private int firstOrderStatus;
    private DaibanCouponBean couponBean;
    private List<ReceiveDate> receiveDateList;
    /**
     * Kept apart from receiveDateList; setting it does not check that it is one of the list's
     * entries.
     */
    private ReceiveDate selectRecDate;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getDriveCode() {
        return driveCode;
    }

    public void setDriveCode(String driveCode) {
        this.driveCode = driveCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrderstatusdesc() {
        return orderstatusdesc;
    }

    public void setOrderstatusdesc(String orderstatusdesc) {
        this.orderstatusdesc = orderstatusdesc;
    }

    public void setExpressnum(String expressnum) {
        this.expressnum = expressnum;
    }

    public int getFirstOrderStatus() {
        return firstOrderStatus;
    }

    public void setFirstOrderStatus(int firstOrderStatus) {
        this.firstOrderStatus = firstOrderStatus;
    }

    public DaibanCouponBean getCouponBean() {
        return couponBean;
    }

    public void setCouponBean(DaibanCouponBean couponBean) {
        this.couponBean = couponBean;
    }

    /**
     * Returns the stored list itself, so changes made through it show in the bean.
     */
    public List<ReceiveDate> getReceiveDateList() {
        return receiveDateList;
    }

    public void setReceiveDateList(List<ReceiveDate> receiveDateList) {
        this.receiveDateList = receiveDateList;
    }

    public ReceiveDate getSelectRecDate() {
        return selectRecDate;
    }

    public void setSelectRecDate(ReceiveDate selectRecDate) {
        this.selectRecDate = selectRecDate;
    }

    /**
     * Fixed once built: three strings set by the constructor, with getters only. It implements
     * Serializable so it can be written out with the rest of the order.
     */
    public static class ReceiveDate implements Serializable {

        private String date;
        private String week;
        private String time;

        /**
         * Takes date, week and time as given, with no format or null check.
         */
        public ReceiveDate(String date, String week, String time) {
            this.date = date;
            this.week = week;
            this.time = time;
        }

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getTime() {
            return time;
        }
    }
}
