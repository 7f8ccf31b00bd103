/*
 * Series contract: the presenter loads the series for a brand id, and the view shows grouped
 * series lists with titles, or an empty result.
 */
package com.bj58.android.buycar.contract;

import com.bj58.android.buycar.base.Consumer;
import com.bj58.android.buycar.bean.CarSeriesBean;

import java.util.List;

public interface SeriesContract {
    interface SeriesPresenter{
        void loadSeries(String brandId);
    }

    interface SeriesView extends Consumer<SeriesPresenter>{
        void showSeries(List<List<CarSeriesBean>> data, List<String> titles);

        void showEmpty();
    }
}
