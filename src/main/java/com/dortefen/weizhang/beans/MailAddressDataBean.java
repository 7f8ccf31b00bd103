/*
 * Wraps one mailing address record in a server result, adding it to the base result fields.
 */
package com.dortefen.weizhang.beans;

public class MailAddressDataBean extends BaseRequestResultBean {
	private static final long serialVersionUID = 1L;
	private MailAddressBean mailaddAddressBean;

	public MailAddressBean getMailaddAddressBean() {
		return mailaddAddressBean;
	}

	public void setMailaddAddressBean(MailAddressBean mailaddAddressBean) {
		this.mailaddAddressBean = mailaddAddressBean;
	}
}
