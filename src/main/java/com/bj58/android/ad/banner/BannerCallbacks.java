/*
 * Two small callback contracts: a presenter that holds and clears the chosen ad, and a listener
 * told when it was cleared.
 */
package com.bj58.android.ad.banner;

/**
 * 视频置底广告与其数据层之间的回调。
 */
public interface BannerCallbacks {
    interface ResetListener {
        void onReset();
    }

    interface BannerPresenter {
        /**
         * 选定广告类型及其广告位编号。
         */
        void setSelection(String bannerType, int slot);

        /**
         * 关闭当前广告，视图随之复位。
         */
        void reset();
    }
}
