/*
 * Declares the two sides of the new-car screen. A presenter loads, refreshes, registers VIP and
 * tears down data. A view receives the resulting lists and also accepts a presenter through
 * Consumer.
 */
package com.bj58.android.buycar.newcar;

import android.content.Context;

import com.bj58.android.buycar.bean.AdDownloadItem;
import com.bj58.android.buycar.bean.BannerData;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.CarHotBoxBean;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.base.Consumer;

import java.util.List;

public interface NewCarContract {

    /**
     * Calls issued by the view. NewCarFragment calls destroy before it drops or replaces a
     * presenter.
     */
    public interface Presenter {
        void load();

        void refresh();

        void loadBrands();

        void destroy();

        void loadHotBoxes();

        void registerVip(Context context, String userId, String imei);
    }

    /**
     * Callbacks the presenter uses to push loaded data into the screen. The accept method comes
     * from Consumer and hands over a presenter.
     */
    public interface View2 extends Consumer<Presenter> {
        void showEmpty();

        /**
         * 加载广告
         *
         * @param bannerData
         */
        void loadBanner(BannerData bannerData);

        void showAds(List<AdDownloadItem> items);

        void showBrands(List<CarBrandBean> data, int position);

        void showBrandGroups(List<List<CarBrandBean>> brandData, List<String> letters);

        void setIndexLetters(String[] letters);

        void showSelectList(List<CarSelectBean> data);

        boolean isEmpty();

        void showContent();

        void showCompare(List<CarSelectBean> data);

        void dismissDialog();

        void showHotBoxes(List<CarHotBoxBean> data);

        void showBanners(List<BannerData> bannerDatas);
    }
}
