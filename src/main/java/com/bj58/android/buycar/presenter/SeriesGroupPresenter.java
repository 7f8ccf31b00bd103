/*
 * Fetches a brand's car series grouped under headings and gives them to the view as two parallel
 * lists. loadSeries sends the brand ID through NetPresenter's request. On success, an empty result
 * shows the empty view; otherwise showGroupedSeries splits each group into its series list and its
 * name and passes both lists on.
 */
package com.bj58.android.buycar.presenter;

import android.content.Context;

import com.bj58.android.buycar.base.net.NetContract.NetView;
import com.bj58.android.buycar.base.net.NetPresenter;
import com.bj58.android.buycar.contract.SeriesContract.SeriesPresenter;
import com.bj58.android.buycar.contract.SeriesContract.SeriesView;
import com.bj58.android.buycar.bean.ApiGroupCarSeries;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.GroupCarSeries;
import com.bj58.android.buycar.model.GroupCarSeriesModel;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeriesGroupPresenter extends NetPresenter implements SeriesPresenter {
    private SeriesView seriesView;

    public SeriesGroupPresenter(Context context, NetView netView, SeriesView seriesView) {
        super(context, netView);
        this.seriesView = seriesView;
    }

    /**
     * Builds index-aligned lists in the order the groups arrive: entry i of list holds group i's
     * series and entry i of groupNameList holds its name. For example, group A with three series
     * and group B with one give a list of sizes [3, 1] and names ["A", "B"].
     */
    private void showGroupedSeries(List<GroupCarSeries> seriesList) {
        List<List<CarSeriesBean>> list = new ArrayList<>();
        List<String> groupNameList = new ArrayList<>();
        for (GroupCarSeries bean : seriesList) {
            List<CarSeriesBean> series = bean.getSeriesList();
            list.add(series);
            String groupName = bean.getGroupName();
            groupNameList.add(groupName);
        }
        seriesView.showSeries(list, groupNameList);
    }

    @Override
    public void loadSeries(String brandId) {
        HashMap<String, String> params = new HashMap();
        params.put("brandid", brandId);
        // Each call creates a new model with the shared parameter context and lets NetDataCallback
        // handle the result before this override.
        request(new GroupCarSeriesModel(UtilsToolsParam.getParamContext()), params,
                new NetDataCallback<ApiGroupCarSeries>() {
                    @Override
                    public void onSuccess(ApiGroupCarSeries apiGroupCarSeries) {
                        super.onSuccess(apiGroupCarSeries);
                        //无数据显示提醒
                        if (UtilsString.isEmpty(apiGroupCarSeries.getResult())) {
                            // Returning here keeps showGroupedSeries from running on an empty
                            // result, so the view gets either the empty state or the series lists,
                            // never both.
                            seriesView.showEmpty();
                            return;
                        }
                        List<GroupCarSeries> seriesList = apiGroupCarSeries.getResult();
                        showGroupedSeries(seriesList);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        super.onFailure(errorMsg);

                    }
                });
    }
}
