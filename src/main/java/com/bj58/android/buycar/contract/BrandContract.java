/*
 * Brand page contract: the presenter loads brands and can be detached, and the view shows brands
 * grouped into lists together with a list of letters.
 */
package com.bj58.android.buycar.contract;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarBrandBean;

import java.util.List;

/**
 * 汽车品牌页面的MVP契约类
 */
public interface BrandContract {
    interface BrandPresenter {
        void loadBrands();

        void detach();
    }

    /**
     * Extends the raw Consumer, so accept takes an Object rather than a BrandPresenter.
     */
    interface BrandView extends Consumer {
        void showBrands(List<List<CarBrandBean>> brandLists, List<String> letters);
    }
}
