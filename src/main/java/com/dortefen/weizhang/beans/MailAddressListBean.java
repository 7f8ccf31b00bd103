/*
 * Carries a server result whose payload is an ArrayList of mailing address records; the getter
 * hands back the stored list itself.
 */
package com.dortefen.weizhang.beans;

import java.util.ArrayList;

public class MailAddressListBean extends BaseRequestResultBean {

	private static final long serialVersionUID = -2195875597052204735L;
	private ArrayList<MailAddressBean> mailAddressBeans;

	public ArrayList<MailAddressBean> getMailAddressBeans() {
		return mailAddressBeans;
	}

	public void setMailAddressBeans(ArrayList<MailAddressBean> mailAddressBeans) {
		this.mailAddressBeans = mailAddressBeans;
	}

}
