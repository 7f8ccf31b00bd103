/*
 * Describes one mailing address record, its id and the receiver's name, address and phone, all
 * kept as strings with plain accessors and no checks.
 */
package com.dortefen.weizhang.beans;

public class MailAddressBean {
	private String addressid;// 地址id
	private String receiver;// 收件人名
	private String receiveraddress;// 收件人地址
	private String receivermobile;// 收件人电话

	/**
	 * All four fields stay null until set; nothing here fills in defaults.
	 */
	public String getAddressid() {
		return addressid;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getReceiveraddress() {
		return receiveraddress;
	}

	public String getReceivermobile() {
		return receivermobile;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setReceiveraddress(String receiveraddress) {
		this.receiveraddress = receiveraddress;
	}

	public void setReceivermobile(String receivermobile) {
		this.receivermobile = receivermobile;
	}

}
