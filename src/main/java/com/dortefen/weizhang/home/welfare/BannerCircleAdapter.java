/*
 * A banner page that overrides only getLayoutId, giving the circle banner layout for the base
 * class to inflate.
 */
package com.dortefen.weizhang.home.welfare;

import android.content.Context;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.home.BannerPage;

public class BannerCircleAdapter extends BannerPage {

	public BannerCircleAdapter(Context context, int type) {
		super(context, type);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.banner_page_cricle;
	}

}
