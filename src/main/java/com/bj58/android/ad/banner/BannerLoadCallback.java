/*
 * Callback contracts for banner loading: BannerViewCallback receives the banners to display and
 * toggles visibility, and BannerListCallback receives the whole loaded list.
 */
package com.bj58.android.ad.banner;

import com.bj58.android.ad.banner.bean.BannerData;

import java.util.List;

public interface BannerLoadCallback {
    /**
     * 用于获取并显示banner数据
     */
    interface BannerViewCallback {

        void onBannersLoaded(List<BannerData> data);

        void setBannerVisibility(boolean b);
    }

    /**
     * 用于获取全部数据
     */
    interface BannerListCallback {
        void onAllBannersLoaded(List<BannerData> data);
    }
}
