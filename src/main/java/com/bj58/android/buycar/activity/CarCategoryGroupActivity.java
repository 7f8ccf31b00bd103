/*
 * Shows the picture categories of one car series in five grids, with an ask-price button.
 * onContentViewSet reads seriesId and statistics from the intent and finishes the activity if
 * either is empty. initViews finds the views, sets the animated loading and error drawables, and
 * starts the first load through CarCategoryPresenter. showState switches between the loading,
 * error, empty and content panels. showCategories hands each category to the grid chosen by its
 * id. The shared statistics object goes to every adapter, to the analytics logs and to the web
 * jump.
 */
package com.bj58.android.buycar.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.base.netactiviy.BaseNetActivity;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarCategoryBean;
import com.bj58.android.buycar.bean.CarCategoryInfo;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.contract.CategoryContract;
import com.bj58.android.buycar.presenter.CarCategoryPresenter;
import com.bj58.android.buycar.selectcar.CarCategoryPicAdapter;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsString;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.widget.QuametoDraweeView;
import com.jalledex.view.widget.NoScrollGridView;

import java.util.List;

public class CarCategoryGroupActivity extends BaseNetActivity implements CategoryContract.CategoryView {

    private NoScrollGridView exteriorGrid;
    private NoScrollGridView controlGrid;
    private NoScrollGridView chairGrid;
    private NoScrollGridView detailGrid;
    private NoScrollGridView characterGrid;

    private Button askPriceButton;
    private LinearLayout networkErrorLayout;
    private QuametoDraweeView errorImage;
    private QuametoDraweeView loadingImage;
    private RelativeLayout emptyLayout;
    private TextView noDataText;
    private RelativeLayout bottomLayout;

    /**
     * showAskPrice changes this shared object's source before the web jump. Adapters and later
     * logs holding the same object see that change.
     */
    private CarStatistics statistics;
    private String seriesId;

    private CategoryContract.CategoryPresenter presenter;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_ask_price) {
                // The ask-price button calls openAskPrice, and tapping the error layout retries
                // selectCategory with the same seriesId.
                presenter.openAskPrice();
            } else if (id == R.id.ll_network_error) {
                presenter.selectCategory(seriesId);
            }
        }
    };

    /**
     * Returns null when the list is empty or when any exception occurs, such as an index outside
     * the list.
     */
    private String getPicCount(int i, List<CarCategoryInfo.CategoryBean> categoryList) {
        String picCount = null;
        try {
            if (!UtilsString.isEmpty(categoryList) && categoryList.size() > 0) {
                picCount = categoryList.get(i).getPictureCount();
            }
        } catch (Exception e) {
            picCount = null;
        }
        return picCount;
    }

    /**
     * The extra keys must match the ones read in onContentViewSet.
     */
    public static void start(Context context, String seriesId, CarStatistics statistics) {
        Intent intent = new Intent(context, CarCategoryGroupActivity.class);
        intent.putExtra("series_id", seriesId);
        intent.putExtra("car_statistics", statistics);
        context.startActivity(intent);
    }

    /**
     * 绑定车型数据
     */
    private void bindCategories(List<CarCategoryInfo.CategoryBean> categoryList, List<CarCategoryBean> carCategoryList, List<String> versionList) {
        int size = categoryList.size();
        if (!UtilsString.isEmpty(categoryList) && categoryList.size() > 0) {
            // Category ids "1", "10", "3", "12" and "14" each pick one grid. Other ids are
            // skipped. A repeated id replaces the earlier adapter on the same grid. Each match
            // gets a new adapter and a CarPicBean holding seriesId, the id and the item's picture
            // count.
            for (int i = 0; i < size; i++) {
                CarCategoryPicAdapter initGrid;
                CarPicBean carCategoryGroupBean;

                if ("1".equals(categoryList.get(i).getCategoryId())) {
                    initGrid = new CarCategoryPicAdapter(context, statistics);
                    exteriorGrid.setAdapter(initGrid);
                    carCategoryGroupBean = new CarPicBean();
                    carCategoryGroupBean.setSeriesId(seriesId);
                    carCategoryGroupBean.setCategoryId("1");
                    carCategoryGroupBean.setPicCount(getPicCount(i, categoryList));
                    initGrid.setData(categoryList.get(i), carCategoryGroupBean, versionList, carCategoryList);
                } else if ("10".equals(categoryList.get(i).getCategoryId())) {
                    initGrid = new CarCategoryPicAdapter(context, statistics);
                    controlGrid.setAdapter(initGrid);
                    carCategoryGroupBean = new CarPicBean();
                    carCategoryGroupBean.setSeriesId(seriesId);
                    carCategoryGroupBean.setCategoryId("10");
                    carCategoryGroupBean.setPicCount(getPicCount(i, categoryList));
                    initGrid.setData(categoryList.get(i), carCategoryGroupBean, versionList, carCategoryList);
                } else if ("3".equals(categoryList.get(i).getCategoryId())) {
                    initGrid = new CarCategoryPicAdapter(context, statistics);
                    chairGrid.setAdapter(initGrid);
                    carCategoryGroupBean = new CarPicBean();
                    carCategoryGroupBean.setSeriesId(seriesId);
                    carCategoryGroupBean.setCategoryId("3");
                    carCategoryGroupBean.setPicCount(getPicCount(i, categoryList));
                    initGrid.setData(categoryList.get(i), carCategoryGroupBean, versionList, carCategoryList);
                } else if ("12".equals(categoryList.get(i).getCategoryId())) {
                    initGrid = new CarCategoryPicAdapter(context, statistics);
                    detailGrid.setAdapter(initGrid);
                    carCategoryGroupBean = new CarPicBean();
                    carCategoryGroupBean.setSeriesId(seriesId);
                    carCategoryGroupBean.setCategoryId("12");
                    carCategoryGroupBean.setPicCount(getPicCount(i, categoryList));
                    initGrid.setData(categoryList.get(i), carCategoryGroupBean, versionList, carCategoryList);
                } else if ("14".equals(categoryList.get(i).getCategoryId())) {
                    initGrid = new CarCategoryPicAdapter(context, statistics);
                    characterGrid.setAdapter(initGrid);
                    carCategoryGroupBean = new CarPicBean();
                    carCategoryGroupBean.setSeriesId(seriesId);
                    carCategoryGroupBean.setCategoryId("14");
                    carCategoryGroupBean.setPicCount(getPicCount(i, categoryList));
                    initGrid.setData(categoryList.get(i), carCategoryGroupBean, versionList, carCategoryList);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_category_bottom);
        askPriceButton = (Button) findViewById(R.id.btn_ask_price);

        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        noDataText = (TextView) findViewById(R.id.noDataTv);
        exteriorGrid = (NoScrollGridView) findViewById(R.id.gv_exterior);
        controlGrid = (NoScrollGridView) findViewById(R.id.gv_control);
        chairGrid = (NoScrollGridView) findViewById(R.id.gv_chair);
        detailGrid = (NoScrollGridView) findViewById(R.id.gv_detail);
        characterGrid = (NoScrollGridView) findViewById(R.id.gv_character);
        networkErrorLayout = (LinearLayout) findViewById(R.id.ll_network_error);
        errorImage = (QuametoDraweeView) findViewById(R.id.sdv_network_error);
        loadingImage = (QuametoDraweeView) findViewById(R.id.sdv_loading);

        noDataText.setText(R.string.buy_car_no_data);
        // Both drawee controllers load a bundled drawable by resource URI and autoplay it, so
        // animated images run without any further call.
        AbstractDraweeController loadingController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_loading))
                .build();
        loadingImage.setController(loadingController);

        AbstractDraweeController errorController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_error))
                .build();
        errorImage.setController(errorController);

        networkErrorLayout.setOnClickListener(clickListener);
        askPriceButton.setOnClickListener(clickListener);

        // The load uses seriesId, so seriesId must already have been read from the intent when
        // this runs.
        presenter = new CarCategoryPresenter(this, getNetView(), this);
        presenter.selectCategory(seriesId);
    }

    @Override
    public void showState(int state) {
        // 0 and 1 show only the loading image, 2 shows the bottom bar, 3 and 4 show the tappable
        // network-error layout, and 5 shows the empty layout. Any other value leaves visibility
        // unchanged.
        switch (state) {
            case 0:
            case 1:
                loadingImage.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                loadingImage.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                loadingImage.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 5:
                loadingImage.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void accept(CategoryContract.CategoryPresenter presenter) {

    }

    @Override
    public void showAskPrice(String url) {
        // An empty URL returns before the analytics log, so nothing is recorded.
        if (UtilsString.isEmpty(url)) {
            return;
        }
        CarAnalyticsAll.writeClientLogBoth("TypePicture", "ListPrice", statistics);
        // Without a registered web callback, the click is logged but no page opens.
        if (UtilsToolsParam.mWebcallback != null) {
            statistics.setSource(7);
            UtilsToolsParam.mWebcallback.jumpToWeb(this, "询底价", url, statistics);
        }
    }

    @Override
    public void showCategories(List<CarCategoryInfo.CategoryBean> list, List<CarCategoryBean> carCategoryBeans, List<String> versions) {
        bindCategories(list, carCategoryBeans, versions);
    }

    @Override
    protected String getTitleText() {
        return "车型图解";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_category_group;
    }

    @Override
    protected void onContentViewSet() {
        seriesId = getIntent().getStringExtra("series_id");
        statistics = (CarStatistics) getIntent().getSerializableExtra("car_statistics");
        // seriesId or statistics missing ends the screen. The shared isEmpty check is used here on
        // a String and on an object.
        if (UtilsString.isEmpty(seriesId) || UtilsString.isEmpty(statistics)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the ask-price web page, so "show" may be
        // logged more than once per visit.
        CarAnalyticsAll.writeClientLogBoth("TypePicture", "show", statistics);
    }

}
