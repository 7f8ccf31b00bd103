/*
 * Holds one payment option from the combopayments list, with its prize items read from the JSON
 * key prizes.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OilBabyPaymentDetailBean {

	private String activedesc;
	/**
	 * An int rather than a boolean, so Gson expects a JSON number here; a true/false value fails
	 * to parse, and a missing key gives 0.
	 */
	private int isdefault;
	@SerializedName("prizes")
	private List<OilBabyHomeGoodsBean> oilBabyHomeGoodsBeens;
	/**
	 * With no annotation, Gson's default naming reads the key placeHolder; the field stays false
	 * when the key is absent.
	 */
	private boolean placeHolder;
	private String subtitle;

	public String getActivedesc() {
		return activedesc;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public List<OilBabyHomeGoodsBean> getOilBabyHomeGoodsBeens() {
		return oilBabyHomeGoodsBeens;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public boolean isPlaceHolder() {
		return placeHolder;
	}

	public void setActivedesc(String activedesc) {
		this.activedesc = activedesc;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public void setOilBabyHomeGoodsBeens(
			List<OilBabyHomeGoodsBean> oilBabyHomeGoodsBeens) {
		this.oilBabyHomeGoodsBeens = oilBabyHomeGoodsBeens;
	}

	public void setPlaceHolder(boolean placeHolder) {
		this.placeHolder = placeHolder;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
