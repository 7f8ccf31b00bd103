/*
 * Extends IllegalInfo with a penalty sum, a service charge and a checked flag.
 */
package com.dortefen.weizhang.beans;

public class OrderIllegalInfo extends IllegalInfo {
	private float penalSum;
	private float serviceCharges;
	/**
	 * Under Gson's default naming this reads the key isChecked; its accessors are isChecked and
	 * setChecked.
	 */
	private boolean isChecked;

	public float getPenalSum() {
		return penalSum;
	}

	public float getServiceCharges() {
		return serviceCharges;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setPenalSum(float penalSum) {
		this.penalSum = penalSum;
	}

	public void setServiceCharges(float serviceCharges) {
		this.serviceCharges = serviceCharges;
	}

}
