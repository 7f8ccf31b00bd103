/*
 * Describes one selectable goods option: an id, money amounts and messages as strings, a default
 * marker as an int and a placeholder flag.
 */
package com.dortefen.weizhang.beans;

public class OilBabyHomeGoodsBean {

	private String detailmsg;
	private String goodsid;
	/**
	 * Amounts stay strings, so any arithmetic or comparison needs parsing by the caller.
	 */
	private String initialmoney;
	/**
	 * A raw int; this class neither turns it into a boolean nor checks its range.
	 */
	private int isdefault;
	/**
	 * Defaults to false and changes only through setPlaceHolder.
	 */
	private boolean placeHolder;
	private String paymoney;
	private String paymsg;
	private String sellingmoney;
	private String unit;

	public String getDetailmsg() {
		return detailmsg;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public String getInitialmoney() {
		return initialmoney;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public String getPaymsg() {
		return paymsg;
	}

	public String getSellingmoney() {
		return sellingmoney;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isPlaceHolder() {
		return placeHolder;
	}

	public void setDetailmsg(String detailmsg) {
		this.detailmsg = detailmsg;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public void setInitialmoney(String initialmoney) {
		this.initialmoney = initialmoney;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public void setPaymsg(String paymsg) {
		this.paymsg = paymsg;
	}

	public void setPlaceHolder(boolean placeHolder) {
		this.placeHolder = placeHolder;
	}

	public void setSellingmoney(String sellingmoney) {
		this.sellingmoney = sellingmoney;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
