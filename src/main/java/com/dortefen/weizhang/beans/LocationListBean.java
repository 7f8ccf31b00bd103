/*
 * Carries a server result whose payload is a list of city entries, on top of the shared base
 * result fields.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class LocationListBean extends BaseRequestResultBean {
	private List<CityFirstPageBean.CitysBean> locationDataList;

	public List<CityFirstPageBean.CitysBean> getLocationDataList() {
		return locationDataList;
	}

	public void setLocationDataList(List<CityFirstPageBean.CitysBean> locationDataList) {
		this.locationDataList = locationDataList;
	}

}
