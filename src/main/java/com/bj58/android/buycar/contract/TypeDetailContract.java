package com.bj58.android.buycar.contract;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarTypeDetail;

/**
 * MVP contract for the car type detail page.
 */
public interface TypeDetailContract {
    interface TypeDetailPresenter {
        void loadTypeDetail();

        /**
         * typeId switches the page to another type of the same series.
         */
        void selectType(String typeId);

        /**
         * A retry entry point kept separate from loadTypeDetail.
         */
        void retry2();
    }

    /**
     * The view gets its presenter through accept.
     */
    interface TypeDetailView extends Consumer<TypeDetailPresenter> {
        void showTypeDetail(CarTypeDetail data);

        void showError(String error);

        void showState(int state);

        /**
         * A short message for the user, separate from showError.
         */
        void showTip(String msg);
    }
}
