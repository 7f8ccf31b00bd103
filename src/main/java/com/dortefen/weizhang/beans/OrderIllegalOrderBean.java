/*
 * Holds an order response built on OrderErrorInfo: driving licence status and link, a hotline, the
 * order info block, a list of IllegalInfo and user info rows, all filled by Gson.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderIllegalOrderBean extends OrderErrorInfo {
	/**
	 * These annotations repeat the field names, which pins the JSON keys so the Java fields can be
	 * renamed without changing the wire format.
	 */
	@SerializedName("drivelicensestatus")
	private int drivelicensestatus;
	@SerializedName("drivelicenseurl")
	private String drivelicenseurl;
	private String hotline;
	@SerializedName("orderinfo")
	private IllegalOrderInfoBean illegalOrderInfoBean;
	/**
	 * Declared as IllegalInfo, so Gson builds plain IllegalInfo objects; fields that only
	 * OrderIllegalInfo has are not read into this list.
	 */
	@SerializedName("illegalinfos")
	private List<IllegalInfo> illegalinfos;
	@SerializedName("userinfo")
	private List<IllegalOrderUserinfoBean> userinfo;

	public int getDrivelicensestatus() {
		return drivelicensestatus;
	}

	public String getDrivelicenseurl() {
		return drivelicenseurl;
	}

	public String getHotline() {
		return hotline;
	}

	public IllegalOrderInfoBean getIllegalOrderInfoBean() {
		return illegalOrderInfoBean;
	}

	public List<IllegalInfo> getIllegalinfos() {
		return illegalinfos;
	}

	public List<IllegalOrderUserinfoBean> getUserinfo() {
		return userinfo;
	}

	public void setDrivelicensestatus(int drivelicensestatus) {
		this.drivelicensestatus = drivelicensestatus;
	}

	public void setDrivelicenseurl(String drivelicenseurl) {
		this.drivelicenseurl = drivelicenseurl;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public void setIllegalOrderInfoBean(
			IllegalOrderInfoBean illegalOrderInfoBean) {
		this.illegalOrderInfoBean = illegalOrderInfoBean;
	}

	public void setIllegalinfos(List<IllegalInfo> illegalinfos) {
		this.illegalinfos = illegalinfos;
	}

	public void setUserinfo(List<IllegalOrderUserinfoBean> userinfo) {
		this.userinfo = userinfo;
	}

}
