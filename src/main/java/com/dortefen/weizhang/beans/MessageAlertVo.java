/*
 * Serializable holder for the count of new messages, read from a payload shaped like the sample
 * above the field.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

/**
 * 消息弹窗
 * */
public class MessageAlertVo implements Serializable {

	private static final long serialVersionUID = 4817418620958563368L;

	// {"newcount":5}
	private int newcount;

	public int getNewcount() {
		return newcount;
	}

	public void setNewcount(int newcount) {
		this.newcount = newcount;
	}
}
