/*
 * Carries the home result for two payment offers, a combo payment and an immediate payment, mapped
 * by Gson from JSON keys that differ from the field names.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

/**
 * immediatepayment
 * prizes array<prize>
 * prize
 * goodsid
 * isdefault
 * sellingmoney（只有油卡代办需要展示）
 * unit（只有油卡代办需要展示）
 * initialmoney
 * paymoney
 * paymsg
 * detailmsg
 *
 *
 */
public class OilBabyHomeBean extends BaseRequestResultBean {
	/**
	 * 小费代办
	 */
	@SerializedName("combopayment")
	private OilBabyPaymentBean oilBabyPaymentBean;
	/**
	 * 油卡代办
	 */
	@SerializedName("immediatepayment")
	private OilBabyImmediatepaymentBean oilBabyImmediatepaymentBean;


	/**
	 * Returns the immediatepayment section, or null when none was set.
	 */
	public OilBabyImmediatepaymentBean getOilBabyImmediatepaymentBean() {
		return oilBabyImmediatepaymentBean;
	}

	/**
	 * Returns the combopayment section, or null when none was set.
	 */
	public OilBabyPaymentBean getOilBabyPaymentBean() {
		return oilBabyPaymentBean;
	}

	public void setOilBabyImmediatepaymentBean(OilBabyImmediatepaymentBean oilBabyImmediatepaymentBean) {
		this.oilBabyImmediatepaymentBean = oilBabyImmediatepaymentBean;
	}

	public void setOilBabyPaymentBean(OilBabyPaymentBean oilBabyPaymentBean) {
		this.oilBabyPaymentBean = oilBabyPaymentBean;
	}
}
