/*
 * Shows one picture category of a car in a grid and loads further pages when the user pulls up
 * from the bottom. The extras written by start are read in onContentViewSet, and initViews then
 * asks the presenter for the first page through selectPic. The presenter answers through
 * showState, showPics or showEmpty. The pictures list holds what the adapter shows, so that a tap
 * can pass the whole list and the tapped position to CarPicDetailActivity. The fields page,
 * isLoadingMore and isLastPage link onRefresh to the callbacks: onRefresh raises page, showPics
 * clears the loading flag, and showEmpty clears it and lowers page again.
 */
package com.bj58.android.buycar.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.contract.PicDetailContract;
import com.bj58.android.buycar.base.netactiviy.BaseNetActivity;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarCategoryBean;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarPicDetailBean;
import com.bj58.android.buycar.bean.CarPicInfo;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.presenter.CarPicPresenter2;
import com.bj58.android.buycar.selectcar.CarPicListAdapter;
import com.bj58.android.buycar.views.pullrefesh.PullToRefreshBase;
import com.bj58.android.buycar.views.pullrefesh.PullToRefreshGridView;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsNet;
import com.bj58.android.common.utils.UtilsString;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.ToastUtils;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one picture category for a car, loaded a page at a time by pulling up from the bottom.
 * The presenter drives the visible state through showState, showPics and showEmpty.
 */
public class CarPicListActivity extends BaseNetActivity implements PicDetailContract.PicDetailView, PullToRefreshBase.OnRefreshListener<GridView> {

    /**
     * The grid is set to PULL_FROM_END in initViews, so only a pull up from the bottom reaches
     * onRefresh.
     */
    private PullToRefreshGridView listView;

    private CarPicListAdapter adapter;

    private Button askPriceButton;

    private CarPicBean picBean;

    private ArrayList<String> categoryOrder;

    /**
     * Kept in the same order as the adapter's content, because a tapped grid position is used as
     * an index into this list.
     */
    private ArrayList<CarPicDetailBean> pictures = new ArrayList<CarPicDetailBean>();

    /**
     * getTitleText indexes this array from the category ids 1, 3, 10, 12 and 14, in that order.
     */
    private String[] categoryNames = {"外观", "座椅", "中控", "细节", "重要特点"};

    private RelativeLayout emptyLayout;

    private RelativeLayout bottomLayout;

    private TextView noDataText;

    private LinearLayout networkErrorLayout;

    private QuametoDraweeView networkErrorImage;

    private QuametoDraweeView loadingImage;

    /**
     * Stays true until a page with pictures arrives. That first non-empty page replaces the
     * adapter content; every later page is appended.
     */
    private boolean isFirstPage = true;

    /**
     * Set by onRefresh. While it is true, showEmpty also shows the load-more error toast.
     */
    private boolean isRefreshing = false;

    /**
     * Taken from the latest response; when true, onRefresh stops asking for pages and shows a "no
     * more data" toast.
     */
    private boolean isLastPage;

    /**
     * Starts at 1 for the page that selectPic loads. onRefresh raises it before calling zoomPic,
     * and showEmpty lowers it when that load fails.
     */
    private int page = 1;

    private boolean isLoadingMore = false;

    /**
     * Replaced only by a response that carries categories, so a page without them keeps the
     * earlier list for the detail screen.
     */
    private ArrayList<CarCategoryBean> categories;

    private CarStatistics statistics;

    /**
     * The three extra keys must match the ones read back in onContentViewSet.
     */
    public static void start(Context context, CarPicBean picBean, ArrayList<String> categoryOrder, CarStatistics statistics) {
        Intent startIntent = new Intent(context, CarPicListActivity.class);
        startIntent.putExtra("car_pick_list", picBean);
        startIntent.putStringArrayListExtra("car_category_order", categoryOrder);
        startIntent.putExtra("car_statistics", statistics);
        context.startActivity(startIntent);
    }

    private PicDetailContract.PicDetailPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_pic;
    }

    @Override
    protected void onContentViewSet() {
        picBean = (CarPicBean) getIntent().getSerializableExtra("car_pick_list");
        categoryOrder = getIntent().getStringArrayListExtra("car_category_order");
        statistics = (CarStatistics) getIntent().getSerializableExtra("car_statistics");
        // statistics defaults to a new object so that showAskPrice and the onResume log can use it
        // without a null check.
        if (statistics == null){
            statistics = new CarStatistics();
        }
    }

    @Override
    protected void initViews() {
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        noDataText = (TextView) findViewById(R.id.noDataTv);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_car_pic_bottom);
        askPriceButton = (Button) findViewById(R.id.btn_direct_ask_price);
        listView = (PullToRefreshGridView) findViewById(R.id.ptrGvData);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        adapter = new CarPicListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PicItemClickListener());
        askPriceButton.setOnClickListener(clickListener);
        noDataText.setText(R.string.buy_car_no_data);

        networkErrorLayout = (LinearLayout) findViewById(R.id.ll_network_error);
        networkErrorImage = (QuametoDraweeView) findViewById(R.id.sdv_network_error);
        loadingImage = (QuametoDraweeView)findViewById(R.id.sdv_loading);

        // Both animations are built as Fresco controllers with auto-play, so they run as soon as
        // their views are shown.
        com.facebook.drawee.controller.AbstractDraweeController loadingController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_loading)).build();
        loadingImage.setController(loadingController);

        com.facebook.drawee.controller.AbstractDraweeController errorController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_error)).build();
        networkErrorImage.setController(errorController);

        networkErrorLayout.setOnClickListener(clickListener);

        // selectPic starts the first load, and its callbacks touch the views found above, so it
        // runs last.
        presenter = new CarPicPresenter2(this, getNetView(), this);
        presenter.selectPic(picBean);
    }


    @Override
    public void showEmpty() {
        // Ends the pull-to-refresh spinner in every case, whether or not a load-more was pending.
        if (isRefreshing) {
            showLoadMoreError();
        }
        // A failed load-more gives back its page so the next pull asks for it again.
        if (isLoadingMore) {
            isLoadingMore = false;
            page--;
        }
        listView.onRefreshComplete();
    }

    // 0、1 显示加载中；2 显示底部栏；3、4 显示网络错误；5 显示无数据
    @Override
    public void showState(int state) {
        // Each handled state shows exactly one of the loading image, the error layout, the empty
        // layout and the bottom bar and hides the other three. Any other value changes nothing.
        switch (state) {
            case 0:
            case 1:
                loadingImage.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;

            case 3:
            case 4:
                loadingImage.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;

            case 2:
                loadingImage.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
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
    public void accept(PicDetailContract.PicDetailPresenter presenter) {

    }

    @Override
    public void showPics(CarPicInfo picInfo, boolean isRetry) {
        listView.onRefreshComplete();
        isLoadingMore = false;
        // A lastpage value of 1 marks the final page; any other value leaves paging open.
        isLastPage = picInfo.getLastpage() == 1;
        if (!UtilsString.isEmpty(picInfo.getCategory()) && picInfo.getCategory().size() > 0) {
            categories = (ArrayList<CarCategoryBean>) picInfo.getCategory();
        }
        List<CarPicDetailBean> pictureBeans = picInfo.getPictures();

        // On a retry the adapter is reset to this response's pictures. The pictures list is
        // replaced only when the response holds some.
        if (isRetry) {
            adapter.setPictures(pictureBeans);
            if (!UtilsString.isEmpty(pictureBeans) && pictureBeans.size() > 0) {
                pictures.clear();
                pictures.addAll(pictureBeans);
            }
            return;
        }

        if (isFirstPage) {
            // An empty first response returns with isFirstPage still true, so the next non-empty
            // response becomes the first page.
            if (UtilsString.isEmpty(pictureBeans)) {
                return;
            }
            isFirstPage = false;
            adapter.setPictures(pictureBeans);
            pictures.clear();
            pictures.addAll(pictureBeans);
        } else {
            // Appending to both lists keeps positions aligned. For example, after pages of 20 and
            // 20 pictures, grid position 25 is pictures index 25.
            adapter.addPictures(pictureBeans);
            if (!UtilsString.isEmpty(pictureBeans) && pictureBeans.size() > 0) {
                pictures.addAll(pictureBeans);
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_direct_ask_price) {
                presenter.openAskPrice();
            } else if (id == R.id.ll_network_error) {
                // Tapping the network error layout retries by running selectPic again with the
                // same picBean.
                presenter.selectPic(picBean);
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Without a network connection it shows the error toast and ends the refresh without
        // changing page. For example, if the first page is shown and page is 1, a successful pull
        // asks zoomPic for page 2.
        isRefreshing = true;
        if (!UtilsNet.checkNet(context)) {
            showLoadMoreError();
            refreshView.onRefreshComplete();
            return;
        }
        if (isLastPage) {
            showToast(getResources().getString(R.string.no_more_data));
            refreshView.onRefreshComplete();
        } else {
            page++;
            isLoadingMore = true;
            presenter.zoomPic(picBean, page);
        }
    }

    @Override
    public void showAskPrice(String msg) {
        if (UtilsString.isEmpty(msg)) {
            return;
        }

        CarAnalyticsAll.writeClientLogBoth("ListPicture", "CarPrice", statistics);
        if (UtilsToolsParam.mWebcallback != null) {
            statistics.setSource(8);
            UtilsToolsParam.mWebcallback.jumpToWeb(this, "询底价", msg, statistics);
        }
    }

    @Override
    protected String getTitleText() {

        if (!UtilsString.isEmpty(picBean)) {
            int categoryId = Integer.parseInt(picBean.getCategoryId());
            switch (categoryId) {
                case 1:
                    return categoryNames[0];
                case 3:
                    return categoryNames[1];
                case 10:
                    return categoryNames[2];
                case 12:
                    return categoryNames[3];
                case 14:
                    return categoryNames[4];
            }
            return "";
        }
        return null;
    }

    public void showToast(String msg) {
        ToastUtils.show(context, msg);
    }

    public void showLoadMoreError() {
        ToastUtils.showWithBackground(context, R.string.load_more_error, R.drawable.toast_icon_net_fail);
    }

    class PicItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes pictures directly, which holds because pictures follows the adapter
            // order.
            CarPicDetailActivity.start(context, pictures, position, picBean, categoryOrder, categories, "car_list", statistics);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a show event on every resume, including a return from the detail screen, not only
        // on the first display.
        CarAnalyticsAll.writeClientLogBoth("ListPicture", "show", statistics);
    }
}
