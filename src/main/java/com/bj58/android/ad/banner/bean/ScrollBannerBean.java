/*
 * BaseBean response that holds a single BannerDataList under the field signuptopbanad.
 */
package com.bj58.android.ad.banner.bean;

import com.bj58.android.http.BaseBean;

public class ScrollBannerBean extends BaseBean{
	public BannerDataList signuptopbanad;
}
