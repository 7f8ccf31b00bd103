package com.bj58.android.ad.banner;

import com.bj58.android.ad.banner.bean.BannerBean;
import com.bj58.android.ad.banner.bean.BannerData;

import java.util.List;

public interface BannerStateCallback {
    /**
     * Drives the banner view: show a list or one bean, update it, clear it, or toggle visibility.
     */
    interface BannerStateListener {
        void showBannerList(List<BannerData> data);

        void showBanner(BannerBean bean);

        void setBannerVisibility(boolean b);

        void clearBanner();

        void updateBanner(BannerBean bean);
    }
}
