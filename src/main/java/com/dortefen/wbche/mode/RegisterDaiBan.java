/*
 * Text for a dialog, with title, content, ok and cancel labels and an integer expire value whose
 * unit this class does not fix. All of them are plain properties.
 */
package com.dortefen.wbche.mode;

public class RegisterDaiBan {
	
	
	private String cancel;
	
	private String content;
	
	/**
	 * Stays 0 until setExpire is called.
	 */
	private int expire;
	
	private String ok;
	
	private String title;

	public String getCancel() {
		return cancel;
	}

	public String getContent() {
		return content;
	}

	public int getExpire() {
		return expire;
	}

	public String getOk() {
		return ok;
	}

	public String getTitle() {
		return title;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public void setOk(String ok) {
		this.ok = ok;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
