/*
 * Holds the server's reply after an order is submitted: order and goods ids, card, amount,
 * messages and a nested MessageinfoEntity. No field has @SerializedName, so under Gson's default
 * naming each key matches its lowercase field name. MessageinfoEntity exposes that nested block
 * through the JumpBean interface, so it can be passed wherever a JumpBean is expected.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class OilBabySubmitOrderBean extends BaseRequestResultBean {

	private String detailmsg;
	private String goodsid;
	private MessageinfoEntity messageinfo;
	private String oilcard;
	private String orderid;
	/**
	 * The amount stays a string; nothing in this class parses it.
	 */
	private String paymoney;
	private String paymsg;
	private String title;
	private String unit;

	public String getDetailmsg() {
		return detailmsg;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public MessageinfoEntity getMessageinfo() {
		return messageinfo;
	}

	public String getOilcard() {
		return oilcard;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public String getPaymsg() {
		return paymsg;
	}

	public String getTitle() {
		return title;
	}

	public String getUnit() {
		return unit;
	}

	public void setDetailmsg(String detailmsg) {
		this.detailmsg = detailmsg;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public void setMessageinfo(MessageinfoEntity messageinfo) {
		this.messageinfo = messageinfo;
	}

	public void setOilcard(String oilcard) {
		this.oilcard = oilcard;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public void setPaymsg(String paymsg) {
		this.paymsg = paymsg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Exposes title, url and type through JumpBean. It implements Serializable, and all its fields
	 * are strings, so the whole object serializes.
	 */
	public static class MessageinfoEntity implements JumpBean, Serializable {

		private String targettitle;
		private String targeturl;
		private String text;
		private String type;

		/**
		 * Always returns null, so any JumpBean consumer asking this type for a native action gets
		 * null.
		 */
		@Override
		public String getNativeAction() {
			return null;
		}

		/**
		 * Also always returns null, so this type never supplies target parameters.
		 */
		@Override
		public TargetParamsBean getTargetParamsBean() {
			return null;
		}

		/**
		 * Returns the same field as getTargettitle; getTargetUrl and getTargeturl likewise share
		 * one field. The names differ only in case, one for JumpBean and one for the bean
		 * property.
		 */
		@Override
		public String getTargetTitle() {
			return targettitle;
		}

		@Override
		public String getTargetUrl() {
			return targeturl;
		}

		public String getTargettitle() {
			return targettitle;
		}

		public String getTargeturl() {
			return targeturl;
		}

		public String getText() {
			return text;
		}

		@Override
		public String getType() {
			return type;
		}

		public void setTargettitle(String targettitle) {
			this.targettitle = targettitle;
		}

		public void setTargeturl(String targeturl) {
			this.targeturl = targeturl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
}
