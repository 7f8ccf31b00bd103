package com.bj58.android.ad.banner;

import com.bj58.android.ad.banner.bean.BannerBean;
import com.bj58.android.ad.banner.bean.BannerData;

import java.util.List;

public interface BannerStateCallback {
    /**
     * Drives the banner view: show a carousel, an image or a web page, fall back to the default
     * image, or toggle visibility.
     */
    interface BannerStateListener {
        void showScrollBanner(List<BannerData> data);

        void showImageBanner(BannerBean bean);

        void setBannerVisibility(boolean b);

        void showDefaultImage();

        void showWebBanner(BannerBean bean);
    }
}
