/*
 * Carries a list of CarBeautyBean entries and one image URL as a request result.
 */
package com.dortefen.weizhang.beans;

import java.util.ArrayList;

public class BeautyCarDetailBean extends BaseRequestResultBean
{
	private static final long	serialVersionUID	= 1L;
	private ArrayList<CarBeautyBean> carBeautyBeans;
	/**
	 * The field and its accessors are spelled iamgeUrl, so any code that maps by name has to use
	 * that spelling.
	 */
	private String iamgeUrl;

	public ArrayList<CarBeautyBean> getCarBeautyBeans() {
		return carBeautyBeans;
	}

	public String getIamgeUrl() {
		return iamgeUrl;
	}

	public void setCarBeautyBeans(ArrayList<CarBeautyBean> carBeautyBeans) {
		this.carBeautyBeans = carBeautyBeans;
	}

	public void setIamgeUrl(String iamgeUrl) {
		this.iamgeUrl = iamgeUrl;
	}
	
}
