/*
 * Shows one car series with a header (image, price, picture count) and a pager that holds one list
 * tab per sale sort in the response. initViews finishes the screen when no series was passed;
 * otherwise it asks the presenter to selectType by the series id. showTypeDetail then fills the
 * header, builds fragments in sale-sort order and installs CarTypePagerAdapter, which reads that
 * same list. The buttons go through onClick to the presenter or to CarCategoryGroupActivity. The
 * presenter answers with showAskPrice or showPriceDropNotice, which open a web page through the
 * global callback. One statistics object is used by every log here and is passed on to the child
 * screens.
 */
package com.bj58.android.buycar.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.contract.TypeDetailContract;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.bean.CarTypeDetail;
import com.bj58.android.buycar.presenter.CarTypePresenter;
import com.bj58.android.buycar.selectcar.CarTypeListFragment;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.facebook.common.util.UriUtil;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系图解-车型列表
 */

public class CarTypeDetailActivity extends BaseCarTypeDetailActivity implements TypeDetailContract.TypeDetailView {

    private QuametoDraweeView carImage;

    private TextView priceText;

    private TextView picCountText;

    private CarSeriesBean carSeries;

    private RelativeLayout emptyLayout;

    private Button askPriceButton;

    private TypeDetailContract.TypeDetailPresenter presenter;

    private CarStatistics statistics;

    private TextView noDataText;


    /**
     * Like start, but first overwrites source on the caller's statistics object. statistics must
     * not be null here.
     */
    public static void startWithSource(Context context, CarSeriesBean carSeriesBean, int source, CarStatistics statistics) {
        Intent intent = new Intent(context, CarTypeDetailActivity.class);
        intent.putExtra("extparam", carSeriesBean);
        statistics.setSource(source);
        intent.putExtra("car_statistics", statistics);
        context.startActivity(intent);
    }


    /**
     * Passes statistics as given; onContentViewSet puts in a new object when it arrives empty.
     */
    public static void start(Context context, CarSeriesBean carSeriesBean, CarStatistics statistics) {
        Intent intent = new Intent(context, CarTypeDetailActivity.class);
        intent.putExtra("extparam", carSeriesBean);
        intent.putExtra("car_statistics", statistics);
        context.startActivity(intent);
    }

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_type_detail;
    }

    @Override
    protected void onContentViewSet() {
        carSeries = (CarSeriesBean) getIntent().getSerializableExtra("extparam");
        statistics = (CarStatistics) getIntent().getSerializableExtra("car_statistics");
        // With no series it returns before defaulting statistics, and initViews then finishes the
        // screen.
        if (UtilsString.isEmpty(carSeries)) {
            return;
        }
        if (UtilsString.isEmpty(statistics)) {
            statistics = new CarStatistics();
        }

    }

    @Override
    protected void initViews() {
        // finish is called before super.initViews, so no views are bound and no request is made
        // without a series.
        if (UtilsString.isEmpty(carSeries)) {
            this.finish();
            return;
        }
        super.initViews();
        carImage = (QuametoDraweeView) findViewById(R.id.sdv_car_type);
        priceText = (TextView) findViewById(R.id.tv_price);
        picCountText = (TextView) findViewById(R.id.tv_img_num);
        emptyLayout = (RelativeLayout) findViewById(R.id.include_empty);
        noDataText = (TextView) findViewById(R.id.noDataTv);
        noDataText.setText("暂无数据");

        askPriceButton = (Button) findViewById(R.id.btn_direct_ask_price);

        askPriceButton.setOnClickListener(this);
        findViewById(R.id.btn_jiangjia).setOnClickListener(this);
        findViewById(R.id.sdv_car_type).setOnClickListener(this);

        // The shown price is used only when hasPrice is 1; any other value shows the no-price
        // text.
        String price = carSeries.getHasPrice() == 1 ? carSeries.getShowPrice() : "暂无报价";
        priceText.setText(price);

        presenter = new CarTypePresenter(this, getNetView(), this);
        presenter.selectType(carSeries.getId());

        // Each tab change reports a 1-based tab number, so the first tab is reported as "1".
        addPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsUtils.reportEventWithValue("Type", "Tab", new String[]{String.valueOf(position + 1)});
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    protected String getTitleText() {
        if (!UtilsString.isEmpty(carSeries)) {
            return carSeries.getName();
        }
        return "";
    }

    @Override
    public void showState(int state) {
        // state goes straight to setVisibility, so the presenter must pass a View visibility
        // constant such as View.VISIBLE or View.GONE.
        emptyLayout.setVisibility(state);
    }

    @Override
    public void accept(TypeDetailContract.TypeDetailPresenter presenter) {

    }

    @Override
    public void showTypeDetail(CarTypeDetail typeDetail) {
        CarAnalyticsAll.writeClientLogBoth("Type", "show", statistics);
        bindDetail(typeDetail);
        // The same hot list is given to every tab's fragment.
        ArrayList<CarSeriesBean> hotList = (ArrayList<CarSeriesBean>) typeDetail.getHotList();
        // With no sale sorts, no pager adapter is set and only the header is shown.
        if (typeDetail.getSaleSortList().size() > 0) {

            List<String> titles = new ArrayList<>();
            int size = typeDetail.getSaleSortList().size();
            for (int i = 0; i < size; i++) {
                CarTypeDetail.SaleSort saleSort = typeDetail.getSaleSortList().get(i);
                titles.add(saleSort.getDesc());
                // titles and fragments are filled in the same order, so getPageTitle(i) labels
                // getItem(i).
                fragments.add(CarTypeListFragment.newInstance(i, saleSort, hotList, statistics));
            }
            setPagerAdapter(new CarTypePagerAdapter(getSupportFragmentManager(), titles));

        }

    }

    /**
     * Reads the outer activity's fragments list, so it must be created after showTypeDetail has
     * filled that list.
     */
    public class CarTypePagerAdapter extends FragmentPagerAdapter {


        private List<String> titles;

        public CarTypePagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // The count comes from fragments, not titles. The two lists must stay the same
            // length.
            return fragments.size();
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    private void bindDetail(CarTypeDetail typeDetail) {

        if (!UtilsString.isEmpty(typeDetail.getPicCount())) {
            String picCount = typeDetail.getPicCount();
            picCountText.setText("车型图解 " + picCount + "张");
        } else {
            picCountText.setVisibility(View.GONE);
        }
        carImage.setImageURI(UriUtil.parseUriOrNull(typeDetail.getHeadPic()));

    }



    @Override
    public void showPriceDropNotice(String msg) {
        if (UtilsString.isEmpty(msg)) {
            return;
        }
        if (UtilsToolsParam.mWebcallback != null) {

            UtilsToolsParam.mWebcallback.jumpToWeb(this, "降价通知", msg, this.statistics);
        }
    }

    @Override
    public void showAskPrice(String msg) {
        if (UtilsString.isEmpty(msg)) {
            return;
        }
        if (UtilsToolsParam.mWebcallback != null) {
            UtilsToolsParam.mWebcallback.jumpToWeb(this, "询底价", msg, this.statistics);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is passed to the base class first, then handled here by view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_direct_ask_price) {
            // The bottom-price click is logged before the presenter opens the ask-price flow.
            CarAnalyticsAll.writeClientLogBoth("Type", "bottomPrice", this.statistics);

            presenter.openAskPrice();
        } else if (id == R.id.btn_jiangjia) {
            // pageType is set before openPriceDropNotice and the log, so both see "CarPriceoff". It also stays
            // set for later logs that use this statistics object.
            statistics.pageType = "CarPriceoff";
            presenter.openPriceDropNotice();
            CarAnalyticsAll.writeClientLogBoth("CarPriceoff", "Show", this.statistics);
        } else if (id == R.id.sdv_car_type) {
            // Opens the picture categories of this series by its id and logs the picture click
            // after starting that screen.
            if (UtilsString.isEmpty(carSeries)) {
                return;
            }
            CarCategoryGroupActivity.start(context, carSeries.getId(), this.statistics);
            CarAnalyticsAll.writeClientLogBoth("Type", "Picture", this.statistics);
        }
    }

}
