/*
 * Picture detail contract: the presenter opens ask-price and selects or zooms a picture. The view
 * shows pictures in single or multiple mode, an ask-price URL, a load state or an empty result.
 */
package com.bj58.android.buycar.contract;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarPicInfo;

public interface PicDetailContract {
    interface PicDetailPresenter {
        void openAskPrice();

        void selectPic(CarPicBean mapBean);

        void zoomPic(CarPicBean mapBean, int position);
    }

    interface PicDetailView extends Consumer<PicDetailPresenter>{
        void showPics(CarPicInfo data, boolean isSingle);

        void showAskPrice(String url);

        void showState(int state);

        /**
         * Called when loading worked but there is nothing to show.
         */
        void showEmpty();
    }
}
