/*
 * Series picture contract: the view receives its presenter through accept and shows a load state
 * and picture info with an ad flag; the presenter handles a picture chosen at a position.
 */
package com.bj58.android.buycar.contract;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarPicInfo;

/**
 * 车系图片页面的MVP契约类
 */
public interface PicContract {
    interface PicPresenter {
        void onPicSelected(CarPicBean pic, int position);
    }

    interface PicView extends Consumer<PicPresenter> {
        void showState(int state);

        void showPics(CarPicInfo picInfo, boolean hasApAd);
    }
}
