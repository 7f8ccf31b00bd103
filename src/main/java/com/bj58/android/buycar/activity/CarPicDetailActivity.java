/*
 * Full-screen picture gallery for one car model, where the pictures are grouped into categories in
 * an order supplied by the launching screen. start packs the launch data into intent extras, and
 * onContentViewSet reads them back. initViews then builds the pager and either shows a preloaded
 * list or asks the presenter for the first page. Moving forward or back, by arrow click or by a
 * swipe that hits the loaded edge, goes through navigate to goNext or goPrevious. Those either
 * move the pager or request another page of 30 or the neighbouring category. The presenter answers
 * through showState and showPics, and the shared busy, loading and direction flags decide what
 * happens next.
 */
package com.bj58.android.buycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.contract.PicContract;
import com.bj58.android.buycar.base.netactiviy.BaseNetActivity;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarCategoryBean;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarPicDetailBean;
import com.bj58.android.buycar.bean.CarPicInfo;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.presenter.CarPicPresenter;
import com.bj58.android.buycar.selectcar.CarGalleryAdapter;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsString;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.galleryEffectsViewPager.DynamicScrollViewPager;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车款图片详情
 */
public class CarPicDetailActivity extends BaseNetActivity implements GestureDetector.OnGestureListener, PicContract.PicView {

    private DynamicScrollViewPager viewPager;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView descText;
    private TextView pageNumText;
    private TextView totalNumText;
    private TextView consultText;

    private PicContract.PicPresenter presenter;
    private GestureDetector gestureDetector;
    /**
     * Category being browsed or requested. Both ids start from the launch bean and are switched
     * together when paging crosses into another category. categoryId is also what a retry from the
     * error view resends.
     */
    private String currentCategoryId = "";
    private String categoryId;

    private RelativeLayout loadLayout;
    private QuametoDraweeView loadingView;
    private LinearLayout errorLayout;
    private QuametoDraweeView errorView;
    private RelativeLayout dataContainer;


    private CarGalleryAdapter adapter;
    /**
     * Pictures held by the gallery, in pager order. The list grows at the end when paging forward
     * and at the front when paging back, and showPics updates it together with the adapter's list.
     */
    private List<CarPicDetailBean> pictures = new ArrayList<>();
    /**
     * List handed in by the launching screen. Only the car_list path shows it directly, but its
     * size always seeds the page counter.
     */
    private List<CarPicDetailBean> pictureList;
    private List<CarCategoryBean> categories;
    private int clickPos;
    private CarPicBean picBean;
    private ArrayList<String> categoryOrder;
    /**
     * Forward page counter: goNext increments it or resets it to 1 on a category switch. Backward
     * paging uses pageIndex instead, and requestPage keeps the last page asked for so the error
     * view can retry it.
     */
    private int page = 1;
    private int picCount;
    private boolean isPrevious;
    private boolean isNext;
    /**
     * Until the first batch is shown, showPics replaces the list and jumps to initialPos instead
     * of appending or prepending.
     */
    private boolean isFirstLoad = true;
    private int requestPage;
    /**
     * True while a navigation request is pending. It locks pager scrolling and is cleared by
     * updateTitle once a picture is shown.
     */
    private boolean isLoading;
    private int initialPos;
    private String fromSource;
    private boolean isFromList;
    /**
     * Set by onFling unless a load is pending; the page listener reacts to scroll state changes
     * only while this is true.
     */
    private boolean isFling;
    private CarStatistics statistics;
    private RelativeLayout emptyLayout;
    private TextView noDataText;
    private int pageIndex = 1;
    /**
     * Set by showState for loading states and by goPrevious before it requests. goNext and
     * goPrevious do nothing while it is set.
     */
    private boolean isBusy = false;//是否正在进行数据加载


    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_pic_detail;
    }


    @Override
    protected void onContentViewSet() {
        // Extras are written by start under the same keys. loadInitialData reads picBean and
        // pictureList without null checks, so callers must supply both.
        clickPos = getIntent().getIntExtra("car_click_pos", 0);
        picBean = (CarPicBean) getIntent().getSerializableExtra("car_pic_bean");
        categoryOrder = getIntent().getStringArrayListExtra("car_category_order");
        pictureList = (List<CarPicDetailBean>) getIntent().getSerializableExtra("car_pic_detail_list");
        categories = (List<CarCategoryBean>) getIntent().getSerializableExtra("car_pic_categories");
        fromSource = getIntent().getStringExtra("car_from");
        statistics = (CarStatistics) getIntent().getSerializableExtra("car_statistics");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarEnabled(false);
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
    }

    /**
     * 初始化控件的监听
     */
    @Override
    protected void initViews() {
        super.initViews();

        viewPager = (DynamicScrollViewPager) findViewById(R.id.vp_gallery);
        prevButton = (ImageView) findViewById(R.id.ivPre);
        nextButton = (ImageView) findViewById(R.id.ivNext);
        descText = (TextView) findViewById(R.id.tv_des);
        pageNumText = (TextView) findViewById(R.id.tv_page_num);
        totalNumText = (TextView) findViewById(R.id.tv_total_num);
        consultText = (TextView) findViewById(R.id.tvConsult);

        // The touch listener only feeds gestures to the detector. A touch listener runs before the
        // view's own touch handling, so fling direction is recorded before the pager reports its
        // scroll state changes.
        viewPager.setOnTouchListener(new TouchListener());
        viewPager.addOnPageChangeListener(pageListener);
        dataContainer = (RelativeLayout) findViewById(R.id.inner_data_container);
        loadLayout = (RelativeLayout) findViewById(R.id.rl_load);
        loadingView = (QuametoDraweeView) findViewById(R.id.sdv_loading);
        // Loading and error views play animated drawables from local resources through Fresco
        // controllers.
        AbstractDraweeController loaderController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_loading))
                .build();
        loadingView.setController(loaderController);


        errorLayout = (LinearLayout) findViewById(R.id.ll_network_error);
        errorView = (QuametoDraweeView) findViewById(R.id.sdv_network_error);
        AbstractDraweeController errorController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_error))
                .build();
        errorView.setController(errorController);
        errorLayout.setOnClickListener(clickListener);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        noDataText = (TextView) findViewById(R.id.noDataTv);
        noDataText.setText(R.string.buy_car_no_data);
        emptyLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);


        gestureDetector = new GestureDetector(this, this);

        // The presenter reports back through this activity's PicView methods, showState and
        // showPics.
        presenter = new CarPicPresenter(this, getNetView(), this);

        adapter = new CarGalleryAdapter(this);
        viewPager.setAdapter(adapter);

        // Must run after the adapter is attached, since the car_list path fills it directly.
        loadInitialData();
        bindListeners();
    }

    /**
     * 确定图片总数
     */
    private void loadInitialData() {
        // picCount is the size of the current category; it stays 0 when the bean has no count.
        if (!UtilsString.isEmpty(picBean.getPicCount()))
            picCount = Integer.parseInt(picBean.getPicCount());
        currentCategoryId = categoryId = picBean.getCategoryId();
        initialPos = clickPos;
        // Ceiling of size over 30: 45 preloaded pictures give page 2, 60 give 2, and an empty list
        // gives 0.
        page = pictureList.size() % 30 == 0 ? pictureList.size() / 30 : pictureList.size() / 30 + 1;
        updateArrowVisibility();
        if (isFirstLoad) {
            // Opened from a model's details: discard any preloaded list, lock scrolling and
            // request page 1 of the category. updateTitle unlocks scrolling once a picture is
            // shown.
            if ("car_group".equals(fromSource)) {//来自于车款详情
                isLoading = true;
                setScrollEnabled(isLoading);
                pictures.clear();
                page = 1;
                requestPage = page;
                presenter.onPicSelected(picBean, page);
            } else if ("car_list".equals(fromSource)) {//来自于车款列表
                isFirstLoad = false;
                isFromList = true;
                isLoading = false;
                setScrollEnabled(isLoading);
                if (!UtilsString.isEmpty(pictureList) && pictureList.size() > 0)
                    try {
                        pictures.addAll(pictureList);
                        viewPager.setAdapter(adapter);
                        adapter.setPictures(pictures);
                        viewPager.setCurrentItem(initialPos, true);
                        updateTitle(pictures.get(initialPos).getDesc(), initialPos + 1, picCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        }

    }

    /**
     * 根据点击位置初始化前后按钮的可视性
     */
    private void updateArrowVisibility() {//初始化当前view的可视性
        // Uses clickPos, the launch position, so this only sets the arrows for the opening
        // picture; onPageSelected handles every later picture.
        int place = getCategoryBoundary();
        if (place == -1 && clickPos == 0) {//第一个分类的第一张图
            prevButton.setVisibility(View.GONE);

        } else if (place == 1) {//最后一个分类
            // A single category is reported as last because its index 0 equals size - 1, so this
            // branch also covers it. With one category and the first picture, only next shows; at
            // picCount - 1, only previous shows.
            if (categoryOrder.size() == 1 && clickPos == 0) {//只有一个种类(如:保养)
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            }
            if (clickPos == picCount - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
            // Returning here keeps the final line from showing next again.
            return;

        } else {//其余情况
            prevButton.setVisibility(View.VISIBLE);

        }

        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * 判断点击的列表图片属于 哪一种类图片,以隐藏或现实前后按钮
     *
     * @return -1 第一个分类; 0 其余分类; 1 最后一个分类
     */
    private int getCategoryBoundary() {
        // Checks last before first, so a one-element order yields 1. An id missing from
        // categoryOrder gives index -1 and falls through to 0, unless the order is empty, which
        // yields 1.
        if (indexOfCategory(currentCategoryId) == categoryOrder.size() - 1) {//最后一个分类
            return 1;
        }
        if (indexOfCategory(currentCategoryId) == 0) {//第一个分类
            return -1;
        } else {//其余分类
            return 0;
        }
    }

    private void bindListeners() {
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        consultText.setOnClickListener(clickListener);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * Stays true unless a SETTLING state arrived, and decides whether the next IDLE state
         * triggers navigate.
         */
        private boolean settled = true;

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            try {
                // Reads the pager's current item rather than the argument. The title shows the
                // picture's own 1-based index within its category, e.g. index 31 in a category of
                // 45 shows 31 and /45.
                int curIndex = viewPager.getCurrentItem();
                CarPicDetailBean info = adapter.getPicture(curIndex);
                int catPicCount = getCategoryPictureCount(info.getCategoryId());
                int serialNum = Integer.parseInt(info.getIndex());
                updateTitle(info.getDesc(), serialNum, catPicCount);//更新顶部所有信息
                int span = getCategoryPosition(info.getCategoryId());
                // Last category: next hides on its final picture. Previous hides only when this is
                // also the sole category and the picture is number 1.
                if (1 == span) {//当前图片属于最后一个分类
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);

                    if (serialNum == getCategoryPictureCount(info.getCategoryId()))
                        nextButton.setVisibility(View.GONE);
                    if (serialNum == 1 && categoryOrder.size() == 1)//只有一个分类(如:保养)且为第一张图
                        prevButton.setVisibility(View.GONE);

                } else if (-1 == span) {//第一个分类
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);

                    if (1 == serialNum)
                        prevButton.setVisibility(View.GONE);

                } else {//其余分类
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Only acts after a fling. SETTLING clears settled, and the state after it restores
            // settled without navigating. So navigate runs only when IDLE arrives with no settling
            // animation since the previous state change, as when the pager has no page to move to.
            if (isFling) {
                if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    settled = false;
                } else if (i == ViewPager.SCROLL_STATE_IDLE && settled) {
                    // With a single category a swipe never triggers navigate; only the arrow
                    // buttons do.
                    if (categoryOrder.size() == 1) {
                        return;
                    }
                    navigate(viewPager.getCurrentItem());
                } else {
                    settled = true;
                }
            }
        }
    }

    /**
     * Kept as one instance so showState can detach it and showPics can reattach the same listener.
     */
    private PageListener pageListener = new PageListener();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Arrow clicks only set the direction flags and fall through to navigate at the end;
            // every other branch returns first.
            if (id == R.id.ivNext) {
                isNext = true;
                isPrevious = false;
            } else if (id == R.id.ivPre) {
                isPrevious = true;
                isNext = false;
            } else if (id == R.id.tvConsult) {
                // Takes the price link from pictures at the pager's position, so pictures must
                // match the adapter's order. The web jump happens only when a global web callback
                // is registered, and the statistics source is set to 9 first.
                String url = pictures.get(viewPager.getCurrentItem()).getAskprice();
                CarAnalyticsAll.writeClientLogBoth("Picture", "CarPrice", statistics);
                if (UtilsToolsParam.mWebcallback != null) {
                    statistics.setSource(9);
                    UtilsToolsParam.mWebcallback.jumpToWeb(context, "\u8be2\u5e95\u4ef7", url, statistics);
                }
                return;
            } else if (id == R.id.ll_network_error) {
                // A retry builds a fresh bean with only the category and series, and resends
                // requestPage, the last page asked for.
                CarPicBean picBean = new CarPicBean();
                picBean.setCategoryId(categoryId);
                picBean.setSeriesId(CarPicDetailActivity.this.picBean.getSeriesId());
                presenter.onPicSelected(picBean, requestPage);
                return;
            } else {
                return;
            }
            navigate(viewPager.getCurrentItem());
        }
    };

    /**
     * switch Visibility or gallery in different state
     */
    @Override
    public void showState(int state) {
        // States 0 and 1 show the loader, mark busy and detach the page listener, so page changes
        // during loading neither update the arrows nor navigate. State 2 shows content, 3 and 4
        // show the error view, and 5 shows only the empty view. Any other value just clears busy.
        switch (state) {
            case 0:
            case 1:
                isBusy = true;
                viewPager.removeOnPageChangeListener(pageListener);
                dataContainer.setVisibility(View.GONE);
                loadLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
            case 2:
                isBusy = false;
                dataContainer.setVisibility(View.VISIBLE);
                loadLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                isBusy = false;
                dataContainer.setVisibility(View.GONE);
                loadLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                isBusy = false;
                dataContainer.setVisibility(View.GONE);
                loadLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            default:
                isBusy = false;
                return;
        }
        // Reached only by states 0 to 4.
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void accept(PicContract.PicPresenter presenter) {

    }

    @Override
    public void showPics(final CarPicInfo picInfo, boolean isTypeSwitch) {
        // isTypeSwitch is not read; the mode comes from isFirstLoad and the direction flags.
        List<CarPicDetailBean> pictureList = picInfo.getPictures();
        // An empty or missing result returns before any view or flag changes.
        if (UtilsString.isEmpty(pictureList) || pictureList.size() <= 0)
            return;
        try {
            if (isFirstLoad) {
                pictures.clear();
                pictures.addAll(pictureList);
                adapter.setPictures(pictures);
                // Reattaches the listener that showState removed. The manual onPageSelected call
                // refreshes the title and arrows even when setCurrentItem lands on the item
                // already shown, since the pager only reports a change.
                viewPager.addOnPageChangeListener(pageListener);
                viewPager.setCurrentItem(initialPos, true);
                pageListener.onPageSelected(viewPager.getCurrentItem());
                isFirstLoad = false;
            } else {
                isFromList = false;
                // Appending keeps existing positions, so advancing by one lands on the first new
                // picture.
                if (isNext) {
                    pictures.addAll(pictureList);
                    adapter.appendPictures(pictureList);
                    viewPager.addOnPageChangeListener(pageListener);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else if (isPrevious) {
                    // Prepending shifts the old items right by the batch size. Position size - 1
                    // is the last new picture, just before the old first one: 30 new pictures put
                    // the old first at 30 and select 29.
                    pictures.addAll(0, pictureList);
                    adapter.prependPictures(pictureList);
                    viewPager.addOnPageChangeListener(pageListener);
                    if (pictureList.size() == 1)
                        viewPager.setCurrentItem(pictureList.size(), true);
                    viewPager.setCurrentItem(pictureList.size() - 1, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * header detail
     *
     * @param des       text content
     * @param currIndex current index in certain category
     * @param countPic  amount of pics in this category
     */
    private void updateTitle(String des, int currIndex, int countPic) {
        // The first title update after a request ends the load: it clears isLoading and shows the
        // content state. isLoading is false by the scroll call below, so scrolling is unlocked
        // either way.
        descText.setText(des);
        pageNumText.setText(String.valueOf(currIndex));
        String end = "/" + String.valueOf(countPic);
        totalNumText.setText(end);
        if (isLoading) {
            isLoading = false;
            showState(2);
        }
        if (isFromList) {//from car list
            setScrollEnabled(false);
        } else {
            setScrollEnabled(isLoading);
        }
    }

    /**
     * 判断当前图片是否属于最后一类
     *
     * @param type 图片类别
     * @return 属于最后一类返回1, -1第一类, 其余情况返回0
     */
    private int getCategoryPosition(String type) {
        // Same ordering as getCategoryBoundary but for any category id, so a sole category counts
        // as last.
        if (indexOfCategory(type) == categoryOrder.size() - 1) {
            return 1;
        }
        if (indexOfCategory(type) == 0) {
            return -1;
        }
        return 0;
    }

    /**
     * touch down
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    /**
     * just for detecting direction of finger fling
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float XMoveSpeed, float YMoveSpeed) {
        // A negative X velocity means the finger moved left, toward the next picture. Direction
        // flags are set even while loading, but isFling is then false, so the page listener
        // ignores the gesture.
        if (XMoveSpeed < 0) {
            isPrevious = false;
            isNext = true;
        } else if (XMoveSpeed > 0) {
            isPrevious = true;
            isNext = false;
        }
        if (isLoading) {
            isFling = false;
            return false;
        }
        isFling = true;
        return false;
    }

    /**
     * long press
     */
    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a show event on every resume, not only on first open.
        CarAnalyticsAll.writeClientLogBoth("Picture", "show", statistics);
    }

    /**
     * scroll
     */
    @Override
    public boolean onScroll(MotionEvent first, MotionEvent last, float XMoveDistance, float YMoveDistance) {
        return false;
    }

    /**
     * short press
     */
    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * lock or unlock gallery scrolling
     *
     * @param enable true to ban scrolling; false to allow it
     */
    private void setScrollEnabled(boolean enable) {
        // Inverted sense: true locks the pager and false lets it scroll.
        if (enable) {
            viewPager.setIsCanScroll(false);
        } else {
            viewPager.setIsCanScroll(true);
        }
    }

    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns false so the pager still receives and handles the same event.
            gestureDetector.onTouchEvent(event);
            return false;
        }
    }

    /**
     * if is previous, start running goPrevious()
     * if is next, start running goNext()
     */
    private void navigate(int curIndex) {
        // With neither direction flag set, as before any click or fling, nothing happens.
        int place = getCategoryBoundary();
        if (isNext) {
            goNext(curIndex, place);
        } else if (isPrevious) {
            goPrevious(curIndex, place);
        }
    }

    /**
     * move to the next picture, loading the next page or category when needed
     *
     * @param place -1, boundary; 0, normal; 1, boundary
     */
    private void goNext(int curIndex, int place) {
        // Ignored while busy, so a second request cannot start while one is pending.
        if (isBusy) {//防止在图片加载过程中手指拖动或点击
            return;
        }
        try {
            int lastIndex = pictures.size() - 1;
            if (curIndex >= lastIndex) {//当前是最后一张图片
                // Index fields are 1-based serials within the category. For example, picCount 45
                // with 30 loaded and last index 30 gives lastPicIndex 29; 30 is below 45, so page
                // 2 of the same category is requested.
                int lastPicIndex = Integer.parseInt(pictures.get(lastIndex).getIndex()) - 1;//当前最后的图片是第几张图片
                String lastCategory = pictures.get(lastIndex).getCategoryId();
                // Stops only when this category is complete and it is also the last one.
                if (picCount == (lastPicIndex + 1) && getCategoryPosition(lastCategory) == 1) {//最后一个分类的图片已全部加载
                    return;
                }
                isLoading = true;
                setScrollEnabled(isLoading);
                // Category exhausted: move to the next id in categoryOrder and start it at page 1.
                // picCount is read from categories at the same position, so both lists must share
                // one order.
                if (picCount == lastPicIndex + 1) {//该分类下图片加载完毕
                    String newCategory = categoryOrder.get(indexOfCategory(lastCategory) + 1);
                    categoryId = currentCategoryId = newCategory;
                    page = 1;
                    requestPage = page;
                    picCount = Integer.parseInt(categories.get(indexOfCategory(currentCategoryId)).getPictureCount());
                    picBean.setCategoryId(currentCategoryId);
                    presenter.onPicSelected(picBean, page);//请求新分类的图片
                } else {//该分类下还有图片未加载
                    page++;
                    requestPage = page;
                    categoryId = lastCategory;
                    picBean.setCategoryId(lastCategory);
                    presenter.onPicSelected(picBean, page);//请求该分类下新的一页图片
                }
            } else {//相同分类下
                // Still inside the loaded list: step one to the right and keep scrolling unlocked.
                isLoading = false;
                setScrollEnabled(true);
                int nextIndex = viewPager.getCurrentItem() + 1;
                if (nextIndex >= 0 && nextIndex < adapter.getCount()) {
                    viewPager.setCurrentItem(nextIndex, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param place -1, boundary; 0, normal; 1, boundary
     */
    private void goPrevious(int curIndex, int place) {
        if (isBusy) {//防止在图片加载过程中手指拖动或点击
            return;
        }
        try {
            // Anywhere but position 0, just step left; at 0 the block below loads earlier
            // pictures.
            if (curIndex > 0 && curIndex < adapter.getCount()) {//不是第一页/分类的第一张
                isLoading = false;
                setScrollEnabled(true);
                int prevIndex = viewPager.getCurrentItem() - 1;
                if (prevIndex >= 0 && prevIndex < adapter.getCount()) {
                    viewPager.setCurrentItem(prevIndex, true);
                }
            }
            if (curIndex == 0) {//相同分类的第一张
                int firstDescIndex = Integer.parseInt(pictures.get(curIndex).getIndex());
                String firstCategory = pictures.get(curIndex).getCategoryId();
                int firstPlace = getCategoryPosition(firstCategory);
                // Nothing comes before picture 1 of the first category.
                if (firstDescIndex == 1 && firstPlace == -1) {//当前已为第一个分类的图片(数据加载结束)
                    return;
                }
                isLoading = true;
                setScrollEnabled(isLoading);
                // At picture 1 of a later category, switch to the previous category and request
                // its last page, the ceiling of its count over 30: 65 pictures give page 3, 60
                // give 2.
                if (firstDescIndex == 1) {//切换分类
                    String newCategory = categoryOrder.get(indexOfCategory(firstCategory) - 1);
                    categoryId = currentCategoryId = newCategory;
                    int newCategoryPicCount = getCategoryPictureCount(newCategory);
                    pageIndex = newCategoryPicCount % 30 == 0 ? newCategoryPicCount / 30 : newCategoryPicCount / 30 + 1; //get max index
                    requestPage = pageIndex;
                    picBean.setCategoryId(currentCategoryId);
                } else {//相同分类
                    // pageIndex counts backward pages separately from page; at 1 there is no
                    // earlier page to fetch.
                    if (pageIndex == 1) {
                        return;
                    }
                    pageIndex--;//一次恢复30张
                    requestPage = pageIndex;
                    categoryId = firstCategory;
                    picBean.setCategoryId(firstCategory);
                }
                // Marked busy before the request, so further swipes and clicks are ignored until
                // showState clears it.
                isBusy = true;//图片开始加载
                presenter.onPicSelected(picBean, pageIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得当前车款包含的图片分类中,特定分类的出现位置;
     *
     * @param category 特定分类如:保单, 油耗
     * @return categoryOrder中这个分类的位置,未找到返回-1
     */
    private int indexOfCategory(String category) {
        // Linear search calling equals on the argument, so a null id throws; returns -1 when
        // absent.
        int num = categoryOrder.size();
        for (int i = 0; i < num; i++) {
            if (category.equals(categoryOrder.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回该车款对应分类图片数量
     *
     * @param category 特定分类如:保单, 油耗
     * @return 该分类的图片数量,未找到返回-1
     */
    private int getCategoryPictureCount(String category) {
        // Parses the count of the first matching entry, so a non-numeric count throws
        // NumberFormatException.
        int num = categories.size();
        for (int i = 0; i < num; i++) {
            if (category.equals(categories.get(i).getCategoryId())) {
                return Integer.parseInt(categories.get(i).getPictureCount());
            }
        }
        return -1;
    }

    /**
     * Writes the extras that onContentViewSet reads back under the same keys. Lists are passed as
     * ArrayList so they can travel as Serializable extras, and from selects the car_group or
     * car_list loading path.
     */
    public static void start(Context context, ArrayList<CarPicDetailBean> pictureList,
                             int clickPos, CarPicBean picBean, ArrayList<String> categoryIdOrder, ArrayList<CarCategoryBean> categories,
                             String from, CarStatistics statistics) {
        Intent intent = new Intent(context, CarPicDetailActivity.class);
        intent.putExtra("car_click_pos", clickPos);
        intent.putExtra("car_pic_bean", picBean);
        intent.putExtra("car_category_order", categoryIdOrder);
        intent.putExtra("car_pic_detail_list", pictureList);
        intent.putExtra("car_pic_categories", categories);
        intent.putExtra("car_from", from);
        intent.putExtra("car_statistics", statistics);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return null;
    }


}
