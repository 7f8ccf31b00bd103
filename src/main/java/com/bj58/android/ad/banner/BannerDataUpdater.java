/*
 * Passes a banner list to the view: a null or empty list hides the slot, and anything else goes to
 * the view whole.
 */
package com.bj58.android.ad.banner;

import com.bj58.android.ad.banner.bean.BannerData;

import java.util.List;

/**
 * 把整组轮播数据交给视图；没有数据时隐藏广告位。
 */
public class BannerDataUpdater implements BannerLoadCallback.BannerListCallback {
    private BannerLoadCallback.BannerViewCallback view;

    public BannerDataUpdater(BannerLoadCallback.BannerViewCallback view) {
        // The view must be non-null, since every callback calls into it.
        this.view = view;
    }

    @Override
    public void onAllBannersLoaded(List<BannerData> data) {
        if (data == null || data.isEmpty()) {
            view.setBannerVisibility(false);
        } else {
            view.onBannersLoaded(data);
        }
    }
}
