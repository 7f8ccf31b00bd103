/*
 * Holds the chosen banner type and slot number; reset clears them to null and 0 before telling the
 * view.
 */
package com.bj58.android.ad.banner;

/**
 * 记录视频置底广告选定的类型与广告位，reset 时通知视图复位。
 */
public class BannerPresenterImpl implements BannerCallbacks.BannerPresenter {
    private BannerCallbacks.ResetListener view;
    private String bannerType;
    private int slot;

    public BannerPresenterImpl(BannerCallbacks.ResetListener view) {
        // The listener is required, because reset calls it without a null check.
        this.view = view;
    }

    @Override
    public void setSelection(String bannerType, int slot) {
        this.bannerType = bannerType;
        this.slot = slot;
    }

    @Override
    public void reset() {
        bannerType = null;
        slot = 0;
        view.onReset();
    }
}
