/*
 * Response bean extending BaseBean with a version string, an integer interval and a list of
 * BannerBean entries, reached through plain getters and setters.
 */
package com.bj58.android.ad.banner.bean;

import com.bj58.android.http.BaseBean;

import java.util.List;

public class MixAdBannerBean extends BaseBean{

	private String version;
	private int interval;
	private List<BannerBean> data;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * Returns the stored list itself, or null if setData was never called.
	 */
	public List<BannerBean> getData() {
		return data;
	}

	public void setData(List<BannerBean> data) {
		this.data = data;
	}

}
