/*
 * Models one message-center entry, filled either field by field or from a push notification
 * through copyPushMessage, which reads keys from the push extension map and falls back to the push
 * body for content. Read state and jump kind are plain ints meant to match the constants declared
 * here, and isChecked is a local selection flag.
 */
package com.dortefen.weizhang.beans;

import com.dortefen.wbche.util.Logger2;
import com.dortefen.weizhang.business.message.MessageNotifiyBean;

import java.io.Serializable;

public class MessageCenterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Values for type, 0 unread and 1 read; nothing here enforces that type holds one of them.
	 */
	public static final int TYPE_NO_READ = 0;
	public static final int TYPE_READ = 1;
	/**
	 * Values for jump; it stays 0, matching neither, when a push gives no usable ty value.
	 */
	public static final int JUMP_WEB = 1;
	public static final int JUMP_NATIVE = 2;
	private String content;
	private String date;
	private int id;// 和服务端交互
	private boolean isChecked;
	private int jump;
	private String listTitle;
	private int mesid;// 和本地唯一标识比较
	private String pushsource;
	private String title;
	private int type;
	private String url;

	/**
	 * Overwrites title, url, listTitle and pushsource on each call, so a missing key sets that
	 * field to null; content falls back instead.
	 */
	public void copyPushMessage(MessageNotifiyBean.PushMessage pushMessage) {
		Logger2.logInfo("copyPushMessage");
		setTitle(pushMessage.getExtension().get("ti"));

		String c = pushMessage.getExtension().get("c");
		Logger2.logInfo("c ====" + c);

		// A push without c keeps its plain body, e.g. extension {ti: "A"} gives title "A" and
		// content = pushMessage.getContent().
		setContent(c == null ? pushMessage.getContent() : c);
		setUrl(pushMessage.getExtension().get("url"));
		setListTitle(pushMessage.getExtension().get("lti"));
		setPushsource(pushMessage.getPushSource());

		String ty = pushMessage.getExtension().get("ty");
		if (ty != null) {
			// Integer.valueOf throws on text such as "x"; the empty catch drops it and leaves jump
			// as it was.
			try {
				setJump(Integer.valueOf(ty));
			} catch (Exception e) {

			}
		}
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public int getJump() {
		return jump;
	}

	public String getListTitle() {
		return listTitle;
	}


	public int getMesid() {
		return mesid;
	}

	public String getPushsource() {
		return pushsource;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJump(int jump) {
		this.jump = jump;
	}

	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}

	public void setMesid(int mesid) {
		this.mesid = mesid;
	}

	public void setPushsource(String pushsource) {
		this.pushsource = pushsource;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Ends with a newline so several beans joined in one log line read one per line.
		return "MessageCenterBean{" +
				"id=" + id +
				", mesid=" + mesid +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", url='" + url + '\'' +
				", date='" + date + '\'' +
				", type=" + type +
				", jump=" + jump +
				", listTitle='" + listTitle + '\'' +
				", pushsource='" + pushsource + '\'' +
				", isChecked=" + isChecked +
				'}' + '\n';
	}
}
