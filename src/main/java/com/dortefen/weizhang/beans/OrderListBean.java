/*
 * Wraps a list of OrderInfoBean in the field mOrderInfoList, which has package access, so classes
 * in this package can read it directly as well as through the accessors.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class OrderListBean extends BaseRequestResultBean {
	private static final long serialVersionUID = 1L;
	List<OrderInfoBean> mOrderInfoList;

	public List<OrderInfoBean> getmOrderInfoList() {
		return mOrderInfoList;
	}

	public void setmOrderInfoList(List<OrderInfoBean> mOrderInfoList) {
		this.mOrderInfoList = mOrderInfoList;
	}

}
