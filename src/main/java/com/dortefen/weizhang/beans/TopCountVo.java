/*
 * Serializable holder for three latest-count values, one for each kind of card or coupon, stored
 * as strings with plain getters and setters.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class TopCountVo implements Serializable {
	private static final long serialVersionUID = 4817418620958563368L;
	/**
	 * The counts are strings, so callers parse them and deal with null or non-numeric values
	 * themselves.
	 */
	private String comforttopcount;//最新安心卡数量
	private String seckilltopcount;//最新秒杀劵数量
	private String secrobtopcount;//最新限额抢劵数量
	public String getComforttopcount() {
		return comforttopcount;
	}
	public String getSeckilltopcount() {
		return seckilltopcount;
	}
	public String getSecrobtopcount() {
		return secrobtopcount;
	}
	public void setComforttopcount(String comforttopcount) {
		this.comforttopcount = comforttopcount;
	}
	public void setSeckilltopcount(String seckilltopcount) {
		this.seckilltopcount = seckilltopcount;
	}
	public void setSecrobtopcount(String secrobtopcount) {
		this.secrobtopcount = secrobtopcount;
	}
}
