/*
 * Serializable holder for a single user-count value kept as text, with a plain getter and setter.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class LoginVo implements Serializable {

	private static final long serialVersionUID = 4817418620958563368L;

	/**
	 * 人数统计
	 */
	private String usercount;

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}
}
