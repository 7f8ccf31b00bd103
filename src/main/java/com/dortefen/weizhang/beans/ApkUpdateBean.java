/*
 * Holds update information as Strings: a force flag, info code and text, path, version number,
 * prompt text and title. It implements Serializable directly rather than extending
 * BaseRequestResultBean, so it has no status fields.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class ApkUpdateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is text, not a boolean, so callers must compare its string value; no parsing happens
	 * here.
	 */
	private String isForce;
	private String mInfocode;
	private String mInfotext;
	private String mPath;
	private String mVersionnumber;
	private String promptText;
	private String title;

	/**
	 * The accessors drop the m prefix; for example, getInfocode reads mInfocode.
	 */
	public String getInfocode() {
		return mInfocode;
	}

	public String getInfotext() {
		return mInfotext;
	}

	public String getIsForce() {
		return isForce;
	}

	public String getPath() {
		return mPath;
	}

	public String getPromptText() {
		return promptText;
	}

	public String getTitle() {
		return title;
	}

	public String getVersionnumber() {
		return mVersionnumber;
	}

	public void setInfocode(String mInfocode) {
		this.mInfocode = mInfocode;
	}

	public void setInfotext(String mInfotext) {
		this.mInfotext = mInfotext;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public void setPath(String mPath) {
		this.mPath = mPath;
	}

	public void setPromptText(String promptText) {
		this.promptText = promptText;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersionnumber(String mVersionnumber) {
		this.mVersionnumber = mVersionnumber;
	}

}
