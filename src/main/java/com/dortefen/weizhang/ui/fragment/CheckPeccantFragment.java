/*
 * Runs the home screen: a pull-to-refresh scroll view, a looping carousel of the user's cars, and
 * a paged strip of weather and ads. LoadCarsTask reads the cars from local storage and hands them
 * to showCars, which rebuilds carList with a trailing null entry. On the first load,
 * startRefreshCycle sets isManualRefresh and, after a second, calls onScrollStop(1). That call
 * refreshes either the selected car through CarInfoRefreshTask or all cars through
 * AutoRefreshTask; each branch ends in finishRefresh, which resets through onScrollStop(-1).
 * Weather and ad data come from CityWeatherLoader into the pager adapter and its dots, and a
 * Handler advances the pager every few seconds except during touches or while stopped.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.clientlog.ClientLogger;
import com.alnolin.utils.DisplayUtils;
import com.dortefen.android.lib.commons.TimerUtils;
import com.dortefen.android.lib.commons.async.AsyncTaskUtils;
import com.dortefen.android.lib.net.NetworkUtils;
import com.bj58.android.ad.guide.ImageLoader;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AllLoopDataBean;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.HomeIllegalDataBean;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.activitys.CityFirstPageListActivity;
import com.dortefen.weizhang.ui.activitys.MoreActivity;
import com.dortefen.weizhang.ui.adapters.WeatherAndAdsPageAdapter;
import com.dortefen.weizhang.ui.views.CircleFlowIndicator;
import com.dortefen.weizhang.ui.views.CircleRadianView;
import com.dortefen.weizhang.ui.views.CustomScrollView;
import com.dortefen.weizhang.ui.views.RefreshCarLoadingLayout;
import com.dortefen.weizhang.ui.views.ViewFlow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The Class CheckPeccantFragment. 首页
 */
public class CheckPeccantFragment extends BaseFragment implements View.OnClickListener {

    /*当前list中循环到的item的index*/
    public static int carouselIndex = 0;
    /*preview中显示的数据个数*/
    public static int itemCount = 0;

    ViewFlow carFlow;
    private com.dortefen.weizhang.business.logic.AddCarTipController tipManager;
    int pendingCount;
    ImageView carImage;
    private com.dortefen.weizhang.business.CityWeatherLoader cityWeatherLoader;
    com.dortefen.weizhang.business.WeatherHeaderController weatherHeader;
    LinearLayout indicatorContainer;
    TextView cityText;
    com.dortefen.weizhang.business.logic.SettingsEntryController settingsEntry;
    LoadCarsTask loadTask;
    /**
     * Holds the cars shown by the carousel, followed by a null entry; createView and showCars both
     * end the list with that null, so a size of 1 means no real cars.
     */
    final List<CarDetailBean> carList = new ArrayList<CarDetailBean>();
    com.dortefen.weizhang.ui.adapters.CarFlowAdapter carAdapter;
    /**
     * Set by startRefreshCycle and cleared by RefreshFinishRunnable. While true, onScrollStop(1)
     * runs AutoRefreshTask for all cars instead of the single-car task and logs the "autorefresh"
     * event.
     */
    boolean isManualRefresh;
    View refreshMaskView;
    RefreshCarLoadingLayout refreshLayout;
    CircleRadianView refreshRadianView;
    /**
     * Time in milliseconds of the last refresh cycle; it stays 0 until the first cycle starts, and
     * onResume compares it with the current time.
     */
    private long lastRefreshTime;
    CustomScrollView scrollView;
    com.dortefen.weizhang.business.logic.CarInfoRefreshTask carInfoTask;
    View backgroundView;
    AutoRefreshTask refreshTask;
    WeatherAndAdsPageAdapter pageAdapter;
    ViewPager adViewPager;
    AllLoopDataBean loopData;
    /**
     * One dot per pager page, in page order; it is rebuilt by setupPageIndicators and read by
     * AdPageChangeListener.
     */
    List<ImageView> indicatorViews = new ArrayList<ImageView>();
    /**
     * Index into indicatorViews of the enabled dot, kept below the dot count by taking the pager
     * position modulo that count.
     */
    int currentPage = 0;
    Timer autoPlayTimer;
    /**
     * Pending one-second retry used when a pull refresh starts offline; it is cancelled on every
     * -1 stop and before each new retry is scheduled.
     */
    Timer refreshTimer;

    /**
     * Carries only messages with what = 0; startAutoPlay and stopAutoPlay add and remove them.
     */
    Handler autoPlayHandler = new AutoPlayHandler(this);
    private Bitmap placeholderBitmap;

    @Override
    protected final View createView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_checkpeccant, container, false);
        view.findViewById(R.id.outer_back_button_layout).setVisibility(View.GONE);
        // The back button opens the settings screen through onClick with request code 22;
        // onActivityResult reloads the cars when that screen returns OK.
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        final TextView settingsText = (TextView) view.findViewById(R.id.setting);
        // The settings view may be absent from the layout, in which case settingsEntry stays null;
        // MessageObserver checks for that.
        if (settingsText != null) {
            settingsEntry = new com.dortefen.weizhang.business.logic.SettingsEntryController(getActivity(), settingsText);
            settingsEntry.refresh(true);
        }

        indicatorContainer = (LinearLayout) view.findViewById(R.id.indicator_container);
        cityText = (TextView) view.findViewById(R.id.city_text);

        //header weather here
        View weatherView = view.findViewById(R.id.top_weather_layout);
        weatherHeader = new com.dortefen.weizhang.business.WeatherHeaderController(getActivity(), weatherView);
        weatherHeader.init();
        weatherHeader.setListener(new WeatherHeaderListener(this));

        adViewPager = (ViewPager) view.findViewById(R.id.advice_viewpager);
        adViewPager.setOnPageChangeListener(new AdPageChangeListener(this));

        pageAdapter = new WeatherAndAdsPageAdapter(this);
        adViewPager.setAdapter(pageAdapter);

        adViewPager.setOnTouchListener(new AdTouchListener(this));

        // Replaces ViewPager's private scroller through reflection so that page changes use
        // AdPagerScroller's fixed duration and an overshoot curve. Any failure, such as the field
        // being missing, is swallowed and the pager keeps its default scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            AdPagerScroller scroller = new AdPagerScroller(this,getActivity(),new OvershootInterpolator(1.3f));
            // Raises the forced duration from the default 250 ms to 600 ms; it must run before the
            // scroller is installed so that the first page change already uses it.
            scroller.applyScrollDuration();
            mScroller.set(adViewPager, scroller);
        } catch (Exception e) {
            e.getMessage();
        }

        // The loader reports pager data to LoopDataListener and the city name to
        // IndexDataListener, which write into fields set up later in this method, so they must not
        // fire before createView returns.
        cityWeatherLoader = new com.dortefen.weizhang.business.CityWeatherLoader(getActivity(),
                new LoopDataListener(this), new IndexDataListener(this));

        carImage = (ImageView) view.findViewById(R.id.car_image);
        backgroundView = view.findViewById(R.id.viewflow_bg);

        refreshMaskView = view.findViewById(R.id.refreshing_mask);
        refreshLayout = (RefreshCarLoadingLayout) view.findViewById(R.id.refresh_layout_id);
        refreshRadianView = (CircleRadianView) view.findViewById(R.id.radian_view);
        // Sizes are given in dp and converted to pixels (100 dp wide, 25 dp high), so the curve
        // scales with screen density.
        refreshRadianView.setRadianSize(DisplayUtils.dip2px(getActivity(), 100), DisplayUtils.dip2px(getActivity(), 25));

        scrollView = (CustomScrollView) view.findViewById(R.id.scroll_view);
        // The scroll view fires ScrollRefreshListener once the pull passes this 100 dp distance.
        scrollView.setPullDistance(DisplayUtils.dip2px(getActivity(), 100));
        scrollView.setOnScrollStopListener(new ScrollStopListener(this));
        scrollView.setOnScrollMoveListener(new ScrollMoveListener(this));
        scrollView.setOnScrollRefreshListener(new ScrollRefreshListener(this));

        carFlow = (ViewFlow) view.findViewById(R.id.car_viewflow);
        CircleFlowIndicator indicator = (CircleFlowIndicator) view.findViewById(R.id.car_viewflowindic);
        carFlow.setFlowIndicator(indicator);
        carFlow.setOnViewSwitchListener(new CarFlowSwitchListener(this));
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_car);
        carFlow.setOnScrollListener(new CarFlowScrollListener(this));
        // The carousel starts with only the null entry, so it has one item before LoadCarsTask
        // delivers the local cars.
        carList.add(null);
        itemCount = carList.size();
        carAdapter = new com.dortefen.weizhang.ui.adapters.CarFlowAdapter(view.getContext(), carList, this);
        carFlow.setItemCount(carList.size());
        carFlow.setAdapter(carAdapter);
        // carouselIndex is static and outlives fragment instances, so it is reset here; showCars
        // then turns 0 into a fresh scaled position.
        carouselIndex = 0;
        tipManager = new com.dortefen.weizhang.business.logic.AddCarTipController(view.findViewById(R.id.tipvioview));

        // The true flag makes the observer also receive changes to URIs below the message table.
        // The registration is undone in onDestroy.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://com.dortefen.weizhang.provider/table_message"), true, messageObserver);
        return view;
    }

    // Fades the car area background with the scroll offset and swaps the car image for the given position.
    void updateCarBackground(float offset, int position) {
        // The background alpha falls as the swipe offset grows: an offset of 0 gives alpha 255,
        // and 0.5 gives (int) 127.5 = 127.
        backgroundView.setBackgroundColor(Color.argb((int) (255.0F * (1.0F - offset)), 246, 247, 247));
        // -2 means no tag has been set yet, which differs from -1, the tag written when the
        // placeholder is shown.
        int shownPosition = -2;
        Object tag = carImage.getTag();
        if (tag != null) {
            shownPosition = Integer.valueOf(tag.toString());
            // Skips reloading when the image for this position is already shown, since scroll
            // callbacks repeat the same position many times.
            if (shownPosition == position) {
                return;
            }
        }
        String imageUrl = carAdapter.getImageUrl(position);
        if (!TextUtils.isEmpty(imageUrl)) {
            carImage.setTag(Integer.valueOf(position));
            loadImage(carImage, "http://images.example" + imageUrl, new ScrolledCarImageListener(this),
                    DisplayUtils.dip2px(getActivity(), 75), DisplayUtils.dip2px(getActivity(), 50));
        } else if (shownPosition != -1) {
            carImage.setTag(Integer.valueOf(-1));
            carImage.setImageBitmap(placeholderBitmap);
        }
    }

    // One indicator dot per weather/ad page; the dot of the current page is enabled.
    void setupPageIndicators(ViewGroup group, AllLoopDataBean bean) {
        // Does nothing unless there is a group and at least one of weather or ads; otherwise the
        // previous dots stay in place.
        if (group != null && bean != null && (bean.getWeatherBean() != null || bean.getAdBeans() != null)) {
            // Counts the pages: one for the weather plus one per ad. For example, weather with 3
            // ads gives 4 dots.
            int count = bean.getWeatherBean() == null ? 0 : 1;
            if (bean.getAdBeans() != null) {
                count += bean.getAdBeans().size();
            }
            indicatorViews.clear();
            group.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(getActivity());
                // The 20 x 20 size and the padding are raw pixels, not dp.
                dot.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
                dot.setPadding(20, 0, 20, 0);
                dot.setBackgroundResource(R.drawable.bannerdot);
                dot.setEnabled(false);
                group.addView(dot);
                indicatorViews.add(dot);
            }
            // The count can still be 0, for example with no weather and an empty ad list; the
            // guard then avoids indexing an empty list.
            if (count > 0) {
                // The pager's current item keeps growing under auto-play, so it is mapped onto a
                // dot by modulo. For example, item 9 with 4 dots enables dot 1.
                currentPage = adViewPager.getCurrentItem() % count;
                indicatorViews.get(currentPage).setEnabled(true);
            }
        }
    }

    // Refills the car flow; a trailing null item is always appended.
    void showCars(UserCarsListBean bean) {
        // The trailing null is added back after the real cars, so the last carousel entry is
        // always the empty one.
        carList.clear();
        if (bean != null) {
            List<CarDetailBean> userCarsList = bean.getUserCarsList();
            if (userCarsList != null) {
                carList.addAll(userCarsList);
            }
        }
        carList.add(null);
        carFlow.setItemCount(carList.size());
        itemCount = carList.size();
        // The adapter is set again so that the flow picks up the new item count set just above.
        carFlow.setAdapter(carAdapter);
        // The index is moved far from 0 so the carousel can be swiped both ways. With 2 cars the
        // size is 3: an index of 0 becomes 300, and an earlier index of 2 becomes 302. Indexes
        // already above the size, such as 302, are kept unchanged.
        if (carouselIndex == 0) {
            carouselIndex = carList.size() * 100;
        } else if (carouselIndex <= carList.size()) {
            carouselIndex = carList.size() * 100 + carouselIndex;
        }
        carFlow.setSelection(carouselIndex);
        String imageUrl = carAdapter.getImageUrl(carouselIndex);
        if (!TextUtils.isEmpty(imageUrl)) {
            // Like updateCarBackground, the tag records which position the image belongs to, so
            // later scroll callbacks for the same position do not reload it.
            carImage.setTag(Integer.valueOf(carouselIndex));
            loadImage(carImage, "http://images.example" + imageUrl, new InitialCarImageListener(this),
                    DisplayUtils.dip2px(getActivity(), 75), DisplayUtils.dip2px(getActivity(), 50));
        } else if (carouselIndex != -1) {
            carImage.setTag(Integer.valueOf(-1));
            carImage.setImageBitmap(placeholderBitmap);
        }
    }

    // Direction -1 cancels the pull refresh, direction 1 starts it.
    void onScrollStop(int direction) {
        String logMessage = "mScrollViewLayout onStop direction=" + direction;
        // Direction -1 comes from the scroll view or from RefreshFinishRunnable. It hides the
        // mask, resets the loading layout, and cancels both the single-car task and any pending
        // offline retry.
        if (direction == -1) {
            refreshMaskView.setVisibility(View.INVISIBLE);
            refreshLayout.reset();
            AsyncTaskUtils.cancelTask(carInfoTask);
            carInfoTask = null;
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
        } else if (direction == 1 && (carInfoTask == null || carInfoTask.isFinished())) {
            try {
                // The event name depends on the flag: "vehicleinfresh" for a user pull and
                // "autorefresh" for the cycle. A failure in logging cannot stop the refresh.
                if (!isManualRefresh) {
                    ClientLogger.trackEventValue(getActivity(), "main", "vehicleinfresh", "0");
                } else {
                    ClientLogger.trackEventValue(getActivity(), "main", "autorefresh", "0");
                }
            } catch (Exception e) {
                e.toString();
            }
            if (NetworkUtils.isConnected()) {
                refreshLayout.startRefreshing();
                AsyncTaskUtils.cancelTask(carInfoTask);
                // The selection is read before the reload starts, and the item and view found from
                // it decide the branch below.
                int selectedItemPosition = carFlow.getSelectedItemPosition();
                // Reloads the local cars with first = false, so showCars runs again without
                // starting another refresh cycle.
                loadTask = new LoadCarsTask(this, false);
                loadTask.executeTask();
                // The item is null when the selection is the trailing empty entry, which sends a
                // user pull to finishRefresh.
                CarDetailBean item = (CarDetailBean) carAdapter.getItem(selectedItemPosition);
                View selectedView = carFlow.getSelectedView();
                if (selectedView != null) {
                    com.dortefen.weizhang.ui.adapters.CarViewHolder holder =
                            (com.dortefen.weizhang.ui.adapters.CarViewHolder) selectedView.getTag();
                    // There are three outcomes. A user pull on a real car refreshes only that car.
                    // The cycle refreshes all cars through AutoRefreshTask. A user pull on the
                    // empty entry ends at once.
                    if (!isManualRefresh && item != null && holder != null) {
                        AsyncTaskUtils.cancelTask(carInfoTask);
                        carInfoTask = new com.dortefen.weizhang.business.logic.CarInfoRefreshTask(getActivity(), item,
                                holder, refreshLayout, scrollView);
                        carInfoTask.executeTask();
                    } else if (isManualRefresh) {
                        AsyncTaskUtils.cancelTask(refreshTask);
                        refreshTask = new AutoRefreshTask(this);
                        refreshTask.executeTask();
                    } else {
                        finishRefresh();
                    }
                }
            } else if (isManualRefresh) {
                try {
                    ClientLogger.trackEventValue(getActivity(), "main", "autorefresh", "3");
                } catch (Exception e) {
                    e.toString();
                }
                finishRefresh();
                com.dortefen.weizhang.business.logic.SettingsEntryController.showToast(getActivity(), "\u54ce\u5440\uff0c\u7f51\u65ad\u4e86");
            } else {
                try {
                    ClientLogger.trackEventValue(getActivity(), "main", "vehicleinfresh", "3");
                } catch (Exception e) {
                    e.toString();
                }
                // Cancels any earlier retry so at most one is pending.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                refreshLayout.startRefreshing();
                refreshTimer = TimerUtils.schedule(new RefreshRetryTask(this), 1000L);
            }
        }
    }

    /**
     * Shows the completion text, then after one second runs RefreshFinishRunnable, which clears
     * the cycle flag and resets the pull area through onScrollStop(-1).
     */
    final void finishRefresh() {
        refreshLayout.complete("更新完成");
        scrollView.postDelayed(new RefreshFinishRunnable(this), 1000);
    }

    /**
     * Runs only when there is at least one real car, because the trailing null alone gives a size
     * of 1. It records the time, sets the cycle flag, and after one second calls onScrollStop(1)
     * through AutoRefreshRunnable.
     */
    final void startRefreshCycle() {
        if (carList.size() > 1) {
            lastRefreshTime = System.currentTimeMillis();
            isManualRefresh = true;
            scrollView.postDelayed(new AutoRefreshRunnable(this), 1000);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses first = true, so the refresh cycle starts once the cars have been
        // shown.
        AsyncTaskUtils.cancelTask(loadTask);
        loadTask = new LoadCarsTask(this, true);
        loadTask.executeTask();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 20 with OK reloads the cars and shows the tip when the result's "issuccess"
        // extra is true. An OK result here is expected to carry an intent, since the intent is
        // read without a null check.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            AsyncTaskUtils.cancelTask(loadTask);
            loadTask = new LoadCarsTask(this, false);
            loadTask.executeTask();
            boolean status = intent.getBooleanExtra("issuccess", false);
            if (status){
                tipManager.show();
            }
        } else if ((requestCode == 21 && resultCode == Activity.RESULT_OK) ||
                (requestCode == 22 && resultCode == Activity.RESULT_OK)) {
            AsyncTaskUtils.cancelTask(loadTask);
            loadTask = new LoadCarsTask(this, false);
            loadTask.executeTask();
        } else if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            try {
                ClientLogger.trackEvent(getActivity(), "main", "cityselected");
            } catch (Exception e) {
                e.toString();
            }
            CityFirstPageBean cityBean = (CityFirstPageBean) intent.getSerializableExtra("select_city_bean");
            if (cityBean != null && cityBean.getCitysBean() != null && cityBean.getCitysBean().size() > 0) {
                cityWeatherLoader.loadCity(cityBean.getCitysBean().get(0));
            }
        } else if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            String cityName = intent.getStringExtra("select_city_bean");
            cityText.setText(cityName);
            com.dortefen.android.lib.commons.PreferenceUtils.saveString(getActivity(), "city_name", cityName);
            AllLoopDataBean data = (AllLoopDataBean) intent.getSerializableExtra("weather_detail_intent");
            cityWeatherLoader.updateLoopData(data);
        }
        String logMessage = "onActivityResult requestCode=" + requestCode + "|resultCode=" + resultCode;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.outer_back_button_layout:
                try {
                    ClientLogger.trackEvent(getActivity(), "main", "city");
                } catch (Exception e) {
                    e.toString();
                }
                // The chosen city comes back through onActivityResult with request code 23.
                CityFirstPageListActivity.start(getActivity(), 23, null, true);
                break;
            case R.id.back_btn:
                try {
                    ClientLogger.trackEvent(getActivity(), "main", "settings");
                } catch (Exception e) {
                    e.toString();
                }
                // getState passes the settings entry's current state to the settings screen; this
                // needs settingsEntry to have been created in createView.
                MoreActivity.start(getActivity(), 22, settingsEntry.getState());
                break;
            default: break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing pageAdapter turns any queued auto-play message and any late LoopDataListener
        // callback into no-ops, since both check it for null.
        if (pageAdapter != null) {
            adViewPager.setVisibility(View.GONE);
            pageAdapter.destroy();
            pageAdapter = null;
        }
        // The placeholder bitmap is recycled once and the field is cleared, so a second onDestroy
        // skips this step.
        if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
        // Pairs with the registration in createView so that the observer does not outlive the
        // fragment.
        getActivity().getContentResolver().unregisterContentObserver(messageObserver);
        super.onDestroy();
    }

    protected final void onHide() {}

    @Override
    public void onResume() {
        super.onResume();
        // Whole hours since the last cycle, using integer division. A value above 24 needs at
        // least 25 full hours; for example, 24 h 59 min gives 24 and no refresh.
        long interval = (System.currentTimeMillis() - lastRefreshTime)/(1000 * 60 *60);
        // A time of 0 means no cycle has started in this instance, so resuming does not trigger
        // one.
        if (lastRefreshTime > 0 && interval > 24) {
            startRefreshCycle();
        }
        if (refreshRadianView!=null) refreshRadianView.postInvalidate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pager work and auto-play start with onStart and stop in onStop, so the pager does not
        // advance while the fragment is not visible.
        if (pageAdapter != null) {
            pageAdapter.start();
        }
        startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pageAdapter != null) {
            pageAdapter.stop();
        }
        stopAutoPlay();
    }

    public final void startAutoPlay() {
        if (pageAdapter != null) {
            // Removing queued messages first means at most one advance is ever pending, however
            // often this method is called.
            autoPlayHandler.removeMessages(0);
            // With one page or none, auto-play is not scheduled, since there is nothing to move
            // to.
            if (pageAdapter.getCount() > 1) {
                Message message = autoPlayHandler.obtainMessage(0);
                autoPlayHandler.sendMessageDelayed(message, 4000);
            }
        }
    }

    public final void stopAutoPlay() {
        autoPlayHandler.removeMessages(0);
    }


    private final ContentObserver messageObserver = new MessageObserver(this, new Handler());

    // Loads the picture for the image view through the listener; the view takes the given size.
    private void loadImage(ImageView view, String url, ImageLoader.ImageLoadListener listener, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        view.requestLayout();
        ImageLoader.loadImage(url, listener);
    }

    /** Every 4 s the ad pager moves one page on. */
    static final class AutoPlayHandler extends Handler {
        private final CheckPeccantFragment fragment;

        AutoPlayHandler(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment.pageAdapter != null) {
                // Moves one page forward with animation and then schedules the next move, so the
                // loop continues until stopAutoPlay runs or the page count drops to 1 or less.
                fragment.adViewPager.setCurrentItem(fragment.adViewPager.getCurrentItem() + 1, true);
                fragment.startAutoPlay();
            }
        }
    }

    /** A tap on the weather header picks another city. */
    static final class WeatherHeaderListener implements com.dortefen.weizhang.business.WeatherHeaderController.Listener {
        private final CheckPeccantFragment fragment;

        WeatherHeaderListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onHeaderClick() {
            CityFirstPageListActivity.start(fragment.getActivity(), 23, null, true);
        }
    }

    /** Moves the enabled indicator dot to the selected page. */
    static final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
        private final CheckPeccantFragment fragment;

        AdPageChangeListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            List<ImageView> dots = fragment.indicatorViews;
            if (!dots.isEmpty()) {
                // The old index is taken modulo the current dot count because the dots may have
                // been rebuilt with fewer entries. For example, a currentPage of 3 with 2 dots
                // clears dot 1.
                dots.get(fragment.currentPage % dots.size()).setEnabled(false);
                fragment.currentPage = position % dots.size();
                dots.get(fragment.currentPage).setEnabled(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Auto-play pauses while a finger is on the ad pager. */
    static final class AdTouchListener implements View.OnTouchListener {
        private final CheckPeccantFragment fragment;

        AdTouchListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, android.view.MotionEvent event) {
            int action = event.getAction();
            // Down and move events pause auto-play, and lifting or cancelling the touch restarts
            // the 4-second wait.
            if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                fragment.startAutoPlay();
            } else {
                fragment.stopAutoPlay();
            }
            // Returning false leaves the event for the pager, so swiping still works.
            return false;
        }
    }

    /** The ad pager's scroller: every page change takes the same 600 ms. */
    static final class AdPagerScroller extends android.widget.Scroller {
        /**
         * Used until applyScrollDuration raises it to 600 ms.
         */
        private int scrollDuration = 250;

        AdPagerScroller(CheckPeccantFragment fragment, android.content.Context context, android.view.animation.Interpolator interpolator) {
            super(context, interpolator);
        }

        void applyScrollDuration() {
            scrollDuration = 600;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration passed in by the pager is ignored, so the speed of a swipe or fling
            // does not change the page animation.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /** New weather and ads: the pager, its dots and auto-play follow them. */
    static final class LoopDataListener implements com.dortefen.weizhang.business.CityWeatherLoader.LoopDataListener {
        private final CheckPeccantFragment fragment;

        LoopDataListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoopData(AllLoopDataBean data) {
            // The data is kept even after the adapter is gone, but the pager, its dots and
            // auto-play are updated only while an adapter exists.
            fragment.loopData = data;
            if (fragment.pageAdapter != null) {
                fragment.pageAdapter.setData(data);
                fragment.setupPageIndicators(fragment.indicatorContainer, data);
                fragment.startAutoPlay();
            }
        }
    }

    /** The chosen city's name goes in the header. */
    static final class IndexDataListener implements com.dortefen.weizhang.business.CityWeatherLoader.CityListener {
        private final CheckPeccantFragment fragment;

        IndexDataListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCity(String cityName) {
            fragment.cityText.setText(cityName);
        }
    }

    /**
     * Passes the scroll view's stop direction to onScrollStop, where -1 resets the refresh and 1
     * starts it.
     */
    static final class ScrollStopListener implements CustomScrollView.OnScrollStopListener {
        private final CheckPeccantFragment fragment;

        ScrollStopListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStop(int direction) {
            fragment.onScrollStop(direction);
        }
    }

    /** The pull bends the radian view. */
    static final class ScrollMoveListener implements CustomScrollView.OnScrollMoveListener {
        private final CheckPeccantFragment fragment;

        ScrollMoveListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onMove(int distance) {
            // The pull distance becomes the curve's control point; RefreshFinishRunnable sets it
            // back to 0.
            fragment.refreshRadianView.setControlY(distance);
        }
    }

    /** A pull past the refresh distance shows the mask over the cars. */
    static final class ScrollRefreshListener implements CustomScrollView.OnScrollRefreshListener {
        private final CheckPeccantFragment fragment;

        ScrollRefreshListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.refreshMaskView.setVisibility(View.VISIBLE);
        }
    }

    /** The shown car becomes the carousel index and its picture is shown. */
    static final class CarFlowSwitchListener implements ViewFlow.ViewSwitchListener {
        private final CheckPeccantFragment fragment;

        CarFlowSwitchListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSwitched(View view, int position) {
            // The static index is what showCars scales and restores the selection from on the next
            // load; an offset of 0 makes the background fully opaque.
            carouselIndex = position;
            fragment.updateCarBackground(0f, position);
        }
    }

    /**
     * Called during a swipe with the fractional offset, so the background fades while the car
     * moves.
     */
    static final class CarFlowScrollListener implements ViewFlow.OnScrollListener {
        private final CheckPeccantFragment fragment;

        CarFlowScrollListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScroll(float offset, int position) {
            fragment.updateCarBackground(offset, position);
        }
    }

    /** Shows the loaded car picture, or the placeholder when it fails. */
    static class InitialCarImageListener implements ImageLoader.ImageLoadListener {
        final CheckPeccantFragment fragment;

        InitialCarImageListener(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // The result replaces whatever the view shows; the position check happens in the
            // callers, through the view's tag, before loading.
            fragment.carImage.setImageBitmap(bitmap);
        }

        @Override
        public void onFailure() {
            // Falls back to the shared placeholder bitmap that createView decoded.
            fragment.carImage.setImageBitmap(fragment.placeholderBitmap);
        }
    }

    /**
     * Adds nothing to its parent; both show the loaded image or the placeholder.
     */
    static final class ScrolledCarImageListener extends InitialCarImageListener {
        ScrolledCarImageListener(CheckPeccantFragment fragment) {
            super(fragment);
        }
    }

    /** Reads the user's cars from the local table; the first load then starts the refresh cycle. */
    static final class LoadCarsTask extends AsyncTask<Void, Void, UserCarsListBean> {
        private final CheckPeccantFragment fragment;
        private final boolean first;
        private final android.content.Context context;

        LoadCarsTask(CheckPeccantFragment fragment, boolean first) {
            this.fragment = fragment;
            this.first = first;
            // Keeps the application context for the background read, so the activity is needed
            // only here; the fragment must be attached when the task is created.
            this.context = fragment.getActivity().getApplicationContext();
        }

        void executeTask() {
            execute();
        }

        @Override
        protected UserCarsListBean doInBackground(Void... params) {
            return DataAccess.getLocalDataDao(context).getUserCars();
        }

        @Override
        protected void onPostExecute(UserCarsListBean bean) {
            // Drops the result if the fragment has been detached in the meantime, since showCars
            // touches its views.
            if (fragment.isAdded()) {
                fragment.showCars(bean);
                if (first) {
                    fragment.startRefreshCycle();
                }
            }
        }
    }

    /** Refreshes the violation figures of all cars (/illegal/refresh/v2), then ends the refresh. */
    static final class AutoRefreshTask extends AsyncTask<Void, Void, HomeIllegalDataBean> {
        private final CheckPeccantFragment fragment;
        private final android.content.Context context;

        AutoRefreshTask(CheckPeccantFragment fragment) {
            this.fragment = fragment;
            this.context = fragment.getActivity().getApplicationContext();
        }

        void executeTask() {
            execute();
        }

        @Override
        protected HomeIllegalDataBean doInBackground(Void... params) {
            try {
                // Any exception becomes a null result, which still ends the refresh and logs the
                // "3" value.
                return DataAccess.getWeizhangApi(context).getIllegalHome("");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HomeIllegalDataBean bean) {
            if (!fragment.isAdded()) {
                return;
            }
            if (bean != null && bean.getSimpleIllegalList() != null) {
                // Each returned entry updates the car with the same id. The trailing null and cars
                // with no match are skipped, and a car that matches several entries keeps the last
                // one.
                for (HomeIllegalDataBean.SimpleIllegalBean item : bean.getSimpleIllegalList()) {
                    for (CarDetailBean car : fragment.carList) {
                        if (car != null && car.getCarid() == item.getCarid()) {
                            car.setUntreatillegalcount(item.getUntreatedcount());
                            car.setIllegalmoney(item.getIllegalmoney());
                            car.setIllegalpoints(item.getIllegalpoints());
                        }
                    }
                }
                // Selecting the current position again makes the flow show the updated counts.
                fragment.carFlow.setSelection(fragment.carFlow.getSelectedItemPosition());
            }
            try {
                ClientLogger.trackEventValue(context, "main", "autorefresh", bean != null ? "1" : "3");
            } catch (Exception e) {
                e.toString();
            }
            // Runs whether or not the request succeeded, so the pull area always returns to rest
            // while the fragment is attached.
            fragment.finishRefresh();
        }
    }

    /** The offline retry of a pull refresh, a second later on the main thread. */
    static final class RefreshRetryTask extends java.util.TimerTask {
        private final CheckPeccantFragment fragment;

        RefreshRetryTask(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Runs on the Timer's thread, so the retry is posted to the scroll view to reach the
            // main thread.
            fragment.scrollView.post(new AutoRefreshRunnable(fragment));
        }
    }

    /** Ends a refresh: the cycle flag drops and the pull area returns to rest. */
    static final class RefreshFinishRunnable implements Runnable {
        private final CheckPeccantFragment fragment;

        RefreshFinishRunnable(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The flag is cleared before the reset, and the next cycle is started only by
            // startRefreshCycle.
            fragment.isManualRefresh = false;
            fragment.onScrollStop(-1);
            fragment.refreshRadianView.setControlY(0);
            // Scrolls back to the top after the curve is flattened so that the pull area is hidden
            // again.
            fragment.scrollView.scrollTo(0, 0);
        }
    }

    /** Starts the refresh as a pull released past the refresh distance would. */
    static final class AutoRefreshRunnable implements Runnable {
        private final CheckPeccantFragment fragment;

        AutoRefreshRunnable(CheckPeccantFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Skips the call when the fragment is detached, because a delayed post or a retry can
            // arrive after that.
            if (fragment.isAdded()) {
                fragment.onScrollStop(1);
            }
        }
    }

    /** A change in the message table updates the unread count on the settings entry. */
    static final class MessageObserver extends ContentObserver {
        private final CheckPeccantFragment fragment;

        MessageObserver(CheckPeccantFragment fragment, Handler handler) {
            // The Handler is built during field setup, so change notices are delivered on the
            // looper of the thread that created the fragment.
            super(handler);
            this.fragment = fragment;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The null check covers layouts without the settings view, where createView never
            // creates settingsEntry.
            if (fragment.settingsEntry != null) {
                fragment.settingsEntry.refresh(true);
            }
        }
    }
}

