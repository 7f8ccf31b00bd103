/*
 * MVP contract for a car filter screen. The presenter loads filters, selects and deselects cars,
 * and resets; the view receives the presenter through accept and shows simple info, default
 * filters, an error or an empty result.
 */
package com.bj58.android.buycar.base.net;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.bean.CarSimpleInfo;
import com.bj58.android.buycar.bean.DefaultCarFilterBean;

public interface NetSelectContract {

    interface NetSelectPresenter {
        void loadFilter();

        void selectCar(CarSelectBean carBean, int row);

        void reset();

        void deselectCar(CarSelectBean carBean, int position);
    }

    interface NetSelectView extends Consumer<NetSelectPresenter> {

        void showSimpleInfo(CarSimpleInfo data);

        void showDefaultFilter(DefaultCarFilterBean defaultCarFilterBean);

        void showError(String error);

        void showEmpty();
    }
}
