/*
 * Car category screen contract: the presenter opens the ask-price page or selects a category type.
 * The view receives the presenter through accept and shows a load state, an ask-price URL and the
 * category lists.
 */
package com.bj58.android.buycar.contract;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarCategoryBean;
import com.bj58.android.buycar.bean.CarCategoryInfo;

import java.util.List;

public interface CategoryContract {
    interface CategoryPresenter {
        void openAskPrice();

        void selectCategory(String categoryType);
    }

    interface CategoryView extends Consumer<CategoryPresenter> {
        void showState(int state);

        void showAskPrice(String url);

        void showCategories(List<CarCategoryInfo.CategoryBean> types, List<CarCategoryBean> carCategories, List<String> categories);
    }
}
