/*
 * Car type detail contract: the presenter opens the ask-price or price-drop notice page and
 * switches type by id. The view receives the presenter through accept and shows the detail data,
 * page URLs and a load state.
 */
package com.bj58.android.buycar.contract;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarTypeDetail;

public interface TypeDetailContract {
    interface TypeDetailPresenter {
        void openAskPrice();

        void selectType(String typeId);

        /**
         * Opens the price-drop notice page.
         */
        void openPriceDropNotice();
    }

    interface TypeDetailView extends Consumer<TypeDetailPresenter> {
        void showTypeDetail(CarTypeDetail data);

        void showPriceDropNotice(String url);

        void showState(int state);

        /**
         * Opens the ask-price page at url.
         */
        void showAskPrice(String url);
    }
}
