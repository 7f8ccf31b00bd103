/*
 * Holds one order record: its id, submit date, contact name and phone, amounts, deal status and
 * message, the linked IllegalInfo and share data. Nothing is annotated, so under Gson's default
 * naming the JSON keys are the camelCase field names, such as topTitle and dealStatus.
 */
package com.dortefen.weizhang.beans;

public class OrderInfoBean extends BaseRequestResultBean {
	/**
	 * A float keeps about seven significant digits, so 123456.78 is stored as 123456.78125; round
	 * the value before showing it.
	 */
	private float couponValue;
	private String dealMsg;
	private String dealStatus;
	private IllegalInfo illegalinfo;
	/**
	 * money and serviceCharge are strings while couponValue is a float, so combining them needs
	 * parsing first.
	 */
	private String money;
	private String name;
	private String orderid;
	private String ordersubmitdate;
	private String phone;
	private String serviceCharge;
	/**
	 * Under default naming the key is shareInfoBean, so a server field with any other name leaves
	 * this null.
	 */
	private ShareInfoBean shareInfoBean;
	private String tips;
	private String topTitle;

	public float getCouponValue() {
		return couponValue;
	}

	public String getDealMsg() {
		return dealMsg;
	}

	public String getDealStatus() {
		return dealStatus;
	}

	public IllegalInfo getIllegalinfo() {
		return illegalinfo;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getOrdersubmitdate() {
		return ordersubmitdate;
	}

	public String getPhone() {
		return phone;
	}

	public String getServiceCharge() {
		return serviceCharge;
	}

	public ShareInfoBean getShareInfoBean() {
		return shareInfoBean;
	}

	public String getTips() {
		return tips;
	}

	public String getTopTitle() {
		return topTitle;
	}

	public void setCouponValue(float couponValue) {
		this.couponValue = couponValue;
	}

	public void setDealMsg(String dealMsg) {
		this.dealMsg = dealMsg;
	}

	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}

	public void setIllegalinfo(IllegalInfo illegalinfo) {
		this.illegalinfo = illegalinfo;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOrdersubmitdate(String ordersubmitdate) {
		this.ordersubmitdate = ordersubmitdate;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setServiceCharge(String serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public void setShareInfoBean(ShareInfoBean shareInfoBean) {
		this.shareInfoBean = shareInfoBean;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

}
