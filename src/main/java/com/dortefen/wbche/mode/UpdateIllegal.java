/*
 * Holds the four strings of a dialog (title, content, ok and cancel labels) as plain properties.
 * It matches RegisterDaiBan except that it has no expire value.
 */
package com.dortefen.wbche.mode;

public class UpdateIllegal {
	
	private String cancel;
	
	private String content;
	
	private String ok;
	
	private String title;

	public String getCancel() {
		return cancel;
	}

	public String getContent() {
		return content;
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

	public void setOk(String ok) {
		this.ok = ok;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
