/*
 * Holds personal order data on top of OrderErrorInfo: a coupon read from daibancouponvo, a
 * hotline, OrderIllegalInfo rows, user info rows and per-item money rows in ServmoneylistBean.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPersonalInfo extends OrderErrorInfo {
	@SerializedName("daibancouponvo")
	private DaibanCouponBean daibanCouponBean;
	private String hotline;
	/**
	 * With no annotation, Gson's default naming reads the key orderIllegalInfos; a missing key
	 * leaves the list null.
	 */
	private List<OrderIllegalInfo> orderIllegalInfos;
	private List<ServmoneylistBean> servmoneylist;
	@SerializedName("userinfo")
	private List<IllegalOrderUserinfoBean> userinfo;

	public DaibanCouponBean getDaibanCouponBean() {
		return daibanCouponBean;
	}

	public String getHotline() {
		return hotline;
	}

	public List<OrderIllegalInfo> getOrderIllegalInfos() {
		return orderIllegalInfos;
	}

	public List<ServmoneylistBean> getServmoneylist() {
		return servmoneylist;
	}

	public List<IllegalOrderUserinfoBean> getUserinfo() {
		return userinfo;
	}

	public void setDaibanCouponBean(DaibanCouponBean daibanCouponBean) {
		this.daibanCouponBean = daibanCouponBean;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public void setOrderIllegalInfos(List<OrderIllegalInfo> orderIllegalInfos) {
		this.orderIllegalInfos = orderIllegalInfos;
	}

	public void setServmoneylist(List<ServmoneylistBean> servmoneylist) {
		this.servmoneylist = servmoneylist;
	}

	public void setUserinfo(List<IllegalOrderUserinfoBean> userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * One row of servmoneylist, with an illid and two float amounts.
	 */
	public static class ServmoneylistBean {

		/**
		 * Read as a 64-bit long, so a JSON value with a fractional part, such as 1.5, makes Gson
		 * fail.
		 */
		private long illid;
		/**
		 * money and servmoney are floats, so amounts with more than about seven significant digits
		 * are rounded.
		 */
		private float money;
		private float servmoney;

		public long getIllid() {
			return illid;
		}

		public float getMoney() {
			return money;
		}

		public float getServmoney() {
			return servmoney;
		}

		public void setIllid(long illid) {
			this.illid = illid;
		}

		public void setMoney(float money) {
			this.money = money;
		}

		public void setServmoney(float servmoney) {
			this.servmoney = servmoney;
		}
	}

}
