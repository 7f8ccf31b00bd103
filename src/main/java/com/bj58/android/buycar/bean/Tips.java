/*
 * Plain data bean holding an ad string and two flags, newflag and redpoint, each kept both as a
 * boolean and as a separate string field with the suffix 1.
 */
package com.bj58.android.buycar.bean;

public class Tips {

	private String ad;
	private boolean newflag;
	private String newflag1;
	private boolean redpoint;
	private String redpoint1;
	public String getAd() {
		return ad;
	}
	public String getNewflag1() {
		return newflag1;
	}
	public String getRedpoint1() {
		return redpoint1;
	}
	public boolean isNewflag() {
		return newflag;
	}
	public boolean isRedpoint() {
		return redpoint;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	public void setNewflag(boolean newflag) {
		this.newflag = newflag;
	}
	public void setNewflag1(String newflag1) {
		this.newflag1 = newflag1;
	}
	public void setRedpoint(boolean redpoint) {
		this.redpoint = redpoint;
	}
	public void setRedpoint1(String redpoint1) {
		this.redpoint1 = redpoint1;
	}
	/**
	 * The output lists both flag pairs but leaves out ad.
	 */
	@Override
	public String toString() {
		return "Tips{" +
				"redpoint=" + redpoint +
				", newflag=" + newflag +
				", redpoint1=" + redpoint1 +
				", newflag1=" + newflag1 +
				'}';
	}
}
