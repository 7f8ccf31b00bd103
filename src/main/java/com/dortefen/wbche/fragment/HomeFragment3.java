/*
 * Home screen fragment built on one list: four section pages supply its header views, and paged
 * news items fill its rows. Lifecycle callbacks are forwarded to every section page, and
 * pull-to-refresh calls each page's onResume. News loading starts in onActivityCreated: a cached
 * first page is read on an io thread and shown, then page 1 is fetched from the service. Later
 * pages are loaded through the footer, whose state gates requests. pageIndex holds the next page
 * to request, and a go-top button and ListToTopEvent both return the list to its first row.
 */
package com.dortefen.wbche.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bj58.android.ad.guide.BannerManager;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.wbche.adapter.InformationListAdapter;
import com.dortefen.wbche.event.ListToTopEvent;
import com.dortefen.wbche.page.AdPage;
import com.dortefen.wbche.page.HomeCarBasePage;
import com.dortefen.wbche.page.HomeNewsHeaderPage;
import com.dortefen.wbche.page.HomeServicePage;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.view.MoreScrollListView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ZixunHomeDataBean;
import com.dortefen.weizhang.beans.ZxItemBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bj58.android.commonanalytics.AnalyticsUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeFragment3 extends Fragment implements AbsListView.OnScrollListener{
    @Bind(R.id.listview) MoreScrollListView mListView;
    @Bind(R.id.home_content_layout) PtrClassicFrameLayout mPtrLayout;
    /**
     * Filled in onAttach, before onCreate and onCreateView loop over it; this order is also the
     * order of the header views.
     */
    private List<BasePage> sections = new ArrayList<>();
    @Bind(R.id.iv_go_top) View iv_go_top;
    private Subscription cacheSubscription;
    private Subscription newsSubscription;
    /**
     * Next page to request: it is reset to 1 before a fresh load and advanced by appendNews only
     * after a page is shown.
     */
    private int pageIndex = 1;
    private InformationListAdapter adapter;
    /**
     * Footer state values as this class uses them: 3 while a request runs, 1 after items arrive, 2
     * on failure, 4 when nothing more is shown.
     */
    private ListFooterHelper footer;

    @Override public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.home_fragmnet3, null);
        // Binding must come before initViews, which uses mPtrLayout and mListView.
        ButterKnife.bind(this, contentView);
        initViews(inflater);
        return contentView;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sections are created here because onCreate and onCreateView run later and already
        // iterate them.
        initSections();
    }

    private void initSections() {
        sections.add(new HomeCarBasePage(this));
        sections.add(new AdPage(this));
        sections.add(new HomeServicePage(this));
        sections.add(new HomeNewsHeaderPage(this));
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the cache-then-network load of news page 1 before the pages' own onCreate.
        refreshCachedNews();
        for (BasePage page : sections) {
            page.onCreate(savedInstanceState);
        }
    }


    @Override public void onStart() {
        super.onStart();
        for (BasePage page : sections) {
            page.onStart2();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePage page: sections) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onPause() {
        super.onPause();
        for (BasePage page: sections){
            page.onPause();
        }
        // The banner is paused whenever the fragment leaves the foreground and resumed in onResume
        // and onHiddenChanged.
        BannerManager.getInstance(getContext()).pauseBanner(0, 0);
    }

    @Override public void onStop() {
        super.onStop();
        for (BasePage page: sections) {
            page.onStop();
        }
    }

    @Override public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("shouye");
        for (BasePage page : sections) {
            // Pages get onReselect here; their onResume is kept for pull-to-refresh.
            page.onReselect();
        }
        BannerManager.getInstance(getContext()).resumeBanner(0, 0);
    }

    @Override public void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        for (BasePage page: sections) {
            page.onDestroy();
        }
        // Cancelling pending loads keeps their main-thread callbacks from touching the footer and
        // adapter after destruction.
        RxUtils.unsubscribeQuietly(cacheSubscription);
        RxUtils.unsubscribeQuietly(newsSubscription);
        super.onDestroy();

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (BasePage page: sections) {
            // Pages receive the bundle as given, which is null on a fresh creation.
            page.onSaveState(savedInstanceState);
        }
        EventBus.getDefault().register(this);

    }

    /**
     * Show and hide transactions do not call onResume or onPause, so statistics, pages and banner
     * are switched here instead.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            StatisticsManager.getInstance().startPage("shouye");
        }
        for (BasePage page: sections) {
            page.onVisibilityChanged(hidden);
        }
        if (!hidden) {
            BannerManager.getInstance(getContext()).resumeBanner(0, 0);
        } else {
            BannerManager.getInstance(getContext()).pauseBanner(0, 0);
        }
    }

    private void initViews(LayoutInflater inflater) {
        // Horizontal swipes do not start a pull.
        mPtrLayout.disableWhenHorizontalMove(true);
        mPtrLayout.getHeader().setTipTextColor(getResources().getColor(R.color.white));
        mPtrLayout.getHeader().setConvertViewBackgroundColor(Color.parseColor("#0cd9bc"));
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                // Only the section pages are refreshed; the news rows are not reloaded by a pull.
                for (BasePage page: sections) {
                    page.onResume();
                }
            }

            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        for (BasePage page: sections) {
            // Each page's initView runs before its view is read and added, so headers stack above
            // the news rows in sections order.
            page.initView(inflater, mListView);
            mListView.addHeaderView(page.getView2());
        }
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_item,
                mListView, false);
        footer = new ListFooterHelper(getContext(), footerView);
        footer.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIndex advances only on success, so retry requests the page that failed.
                loadNews(pageIndex);
            }
        });
        mListView.addFooterView(footerView);
        adapter = new InformationListAdapter(getContext());
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(scrollListener);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setOnScrollListener(this);
    }


    // ITEM的点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the header rows; header and footer rows are added without data and
            // yield null, which the check below skips.
            ZxItemBean changeBean = (ZxItemBean) parent.getAdapter().getItem(position);
            if (changeBean == null) {
                return;
            }
            LegoLogManager.logActionWithParam(getContext(), "homenews", "picword",
                    changeBean.getId());// 点击
            AnalyticsUtils.reportEventWithValue("HomePage", "Headlines");
            Intent intent = new Intent();
            intent.putExtra("pageType", "HomePage");
            intent.putExtra("actionType", "Headlinesshare");
            JumpActionUtils.jumpWithExtras(getContext(), changeBean, intent);
        }
    };


    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 已滑到列表底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        //正在有网络请求的过程
                        if (footer.getState() == 3) {
                            // A request is already running, so none is started.
                            return;
                        }
                        // 没有更多数据
                        if (footer.getState() == 4) {
                            // State 4 means there is nothing more to load.
                            break;
                        }
                        // Requests the next page once the list rests on its last row, the footer.
                        loadNews(pageIndex);
                    }
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // If every row fits on screen, e.g. 4 headers, 3 news rows and the footer all visible,
            // the footer is marked 4, which stops the bottom-of-list load.
            if(visibleItemCount == totalItemCount) {
                footer.setState(4);
            }
        }
    };


    @OnClick(R.id.iv_go_top)
    void goTop() {
        long now = SystemClock.uptimeMillis();
        // Cancelling the current touch stops a fling or drag in progress so the jump to the top
        // holds.
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mListView.dispatchTouchEvent(cancelEvent);
        // Selection 0 is the first header, so the list returns to its very top.
        mListView.setSelection(0);
    }

    private void refreshCachedNews() {
        loadCachedNews();
    }

    private void loadCachedNews() {
        RxUtils.unsubscribeQuietly(cacheSubscription);
        cacheSubscription = Observable.create(new Observable.OnSubscribe<ZixunHomeDataBean>() {
            @Override public void call(Subscriber<? super ZixunHomeDataBean> subscriber) {
                // Reads the page-1 response stored by loadNews; it is null when nothing was
                // cached.
                ZixunHomeDataBean bean = (ZixunHomeDataBean) CacheUtils.readObject("zixun_new_list_home",
                        ZixunHomeDataBean.class);
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZixunHomeDataBean>() {
                    @Override public void call(ZixunHomeDataBean zixunHomeDataBean) {
                        if (zixunHomeDataBean != null && zixunHomeDataBean.getZxItemBean() != null
                                && zixunHomeDataBean.getZxItemBean().size() > 0) {
                            // Cached items are shown as page 1, which moves pageIndex to 2.
                            appendNews(1, zixunHomeDataBean.getZxItemBean());
                        }
                        // Reset so the network fetch asks for page 1 again and replaces the cached
                        // rows; e.g. after the cache is shown pageIndex is 2, then 1 here.
                        pageIndex = 1;
                        loadNews(pageIndex);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed cache read still goes on to fetch page 1.
                        pageIndex = 1;
                        loadNews(pageIndex);
                    }
                });
    }

    private void loadNews(final int page) {
        // Only one news request runs at a time: a new call cancels the pending one.
        RxUtils.unsubscribeQuietly(newsSubscription);
        newsSubscription = Observable.create(new Observable.OnSubscribe<ZixunHomeDataBean>() {
            @Override public void call(Subscriber<? super ZixunHomeDataBean> subscriber) {
                try {
                    ZixunHomeDataBean newsData = DataAccess.getServiceApi(getContext()).getZixunHome(page);
                    // A null response makes getStatus throw inside the try, so it reaches onError
                    // like any other failure.
                    if (page == 1 && !"2".equals(newsData.getStatus())
                            && newsData.getZxItemBean() != null
                            && newsData.getZxItemBean().size() > 0) {
                        // The page 1 response is cached only when its status is good and it has
                        // items.
                        CacheUtils.writeObject("zixun_new_list_home", newsData);
                    }

                    subscriber.onNext(newsData);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ZixunHomeDataBean>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        // State 2 marks the failure; pageIndex is unchanged, so the footer's retry
                        // repeats the same page.
                        footer.setState(2);
                    }

                    @Override public void onNext(ZixunHomeDataBean newsData) {
                        // Status "2" is treated as a failed load, and such a response is never
                        // cached.
                        if ("2".equals(newsData.getStatus())) {
                            footer.setState(2);
                        } else {
                            if (newsData.getZxItemBean() != null
                                    && newsData.getZxItemBean().size() > 0) {
                                // 展示加载更多 和添加item 并状态改变
                                footer.setState(1);
                                List<ZxItemBean> newlist = newsData.getZxItemBean();
                                // Page 1 replaces the adapter's items; any later page is appended.
                                appendNews(page, newlist);
                            } else {
                                // list_finsh 没有更多
                                footer.setState(4);
                            }
                        }
                    }

                    @Override public void onStart() {
                        // onStart runs on subscription, before the io work, so state 3 is set
                        // before the request begins and stops a second bottom-scroll load.
                        footer.setState(3);
                    }
                });
    }

    private void appendNews(int page, List<ZxItemBean> newData) {
        if (page == 1) {
            adapter.setItems(newData);
        } else {
            adapter.addItems(newData);
        }
        // Advances after every shown page, e.g. after page 1 the next request is page 2.
        pageIndex++;
    }

    /**
     * Public accessor for the pull-to-refresh layout.
     */
    public PtrClassicFrameLayout getPtrLayout() {
        return mPtrLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListToTopEvent(ListToTopEvent event) {
        // Does nothing when the first row is already visible.
        if (mListView.getFirstVisiblePosition() != 0) {
            mListView.setSelection(0);
        }
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts news rows only: with 4 headers, first visible 16 gives 12 and shows the button,
        // while 15 gives 11 and hides it.
        iv_go_top.setVisibility(firstVisibleItem - mListView.getHeaderViewsCount() >= 12 ? View.VISIBLE : View.GONE);
    }
}
