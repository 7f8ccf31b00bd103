/*
 * Lists the car series of one brand in pinned groups. start puts the brand id and the statistics
 * in the intent, and onContentViewSet finishes the screen if either is empty. initViews asks the
 * presenter to loadSeries for the brand, and the presenter answers with showSeries or showEmpty,
 * which switch between the list and the empty layout. Tapping a series opens CarTypeDetailActivity
 * with that series and the same statistics.
 */
package com.bj58.android.buycar.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.contract.SeriesContract;
import com.bj58.android.buycar.base.netactiviy.BaseNetActivity;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.newcar.CarSeriesAdapter;
import com.bj58.android.buycar.presenter.SeriesGroupPresenter;
import com.bj58.android.buycar.views.grouppinnedview.GroupPinnedListView;
import com.bj58.android.common.utils.UtilsString;

import java.util.List;

/**
 * 品牌车系列表
 */

public class CarSeriesListActivity extends BaseNetActivity implements AdapterView.OnItemClickListener, SeriesContract.SeriesView {

    private GroupPinnedListView seriesListView;

    private CarSeriesAdapter seriesAdapter;

    private RelativeLayout emptyLayout;

    private TextView noDataText;

    private SeriesContract.SeriesPresenter presenter;

    private String brandId;

    private CarStatistics statistics;

    /**
     * Sets source on the caller's own statistics object before putting it in the intent, so
     * statistics must not be null here.
     */
    public static void start(Context context, String brandId, int source, CarStatistics statistics) {
        Intent intent = new Intent(context, CarSeriesListActivity.class);
        intent.putExtra("car_brand_id", brandId);
        statistics.setSource(source);
        intent.putExtra("car_statistics", statistics);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_series;
    }

    @Override
    protected String getTitleText() {
        return "车系列表";
    }

    @Override
    protected void onContentViewSet() {
        brandId = getIntent().getStringExtra("car_brand_id");
        statistics = (CarStatistics) getIntent().getSerializableExtra("car_statistics");
        // Both the brand id and the statistics are needed; without either the screen is closed.
        if (UtilsString.isEmpty(brandId) || UtilsString.isEmpty(statistics)) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyLayout = (RelativeLayout) findViewById(R.id.include_empty);
        noDataText = (TextView) findViewById(R.id.noDataTv);
        seriesListView = (GroupPinnedListView) findViewById(R.id.gplv_car_series);

        seriesAdapter = new CarSeriesAdapter(this);
        seriesListView.setAdapter(seriesAdapter);
        seriesListView.setOnItemClickListener(this);

        // loadSeries runs after the adapter and views are in place, because its callbacks use
        // them.
        presenter = new SeriesGroupPresenter(this, getNetView(), this);
        presenter.loadSeries(brandId);

        noDataText.setText("暂无数据");

    }

    @Override
    public void accept(SeriesContract.SeriesPresenter presenter) {

    }

    @Override
    public void showSeries(List<List<CarSeriesBean>> groups, List<String> rowList) {
        emptyLayout.setVisibility(View.GONE);
        seriesListView.setVisibility(View.VISIBLE);
        seriesAdapter.setData(groups, rowList);
    }

    @Override
    public void showEmpty() {

        emptyLayout.setVisibility(View.VISIBLE);
        seriesListView.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarSeriesBean countryListBean = null;
        try {
            countryListBean = (CarSeriesBean) parent.getAdapter().getItem(position);
        } catch (Exception e) {
        }
        if (countryListBean != null) {
            CarTypeDetailActivity.start(this, countryListBean, statistics);
        }
    }
}
