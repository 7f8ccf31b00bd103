/*
 * Shows a paged list of goods records fetched from the service API, loading page one when the
 * views are set up and further pages as the user scrolls to the footer. loadFirstPage and
 * loadNextPage run the API call on the IO scheduler and hand each result, on the main thread, to
 * onFirstPageLoaded or onLoadMoreLoaded. The shared page counter, the refreshing flag and the
 * footer state decide where progress and errors appear: the full-screen LoadingOverlay, the
 * pull-to-refresh header with toasts, or the list footer. Returning from the address editor with
 * RESULT_OK reloads page one.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.GoodsRecordBean;
import com.dortefen.weizhang.beans.GoodsRecordDataBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.GoodsRecordAdapter;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.RxUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 中奖记录界面
 */
public class GoodsRecordListActivity extends BaseActivity {

    private TextView tipsText;

    private LinearLayout tipsLayout;
    private ListView listView;
    private PtrClassicFrameLayout ptrLayout;
    private LoadingOverlay loadingView;
    private ListFooterHelper footerView;

    /**
     * Kept so that a newer load, and onDestroy, can unsubscribe the pending request.
     */
    private Subscription refreshSubscription;
    private Subscription loadMoreSubscription;

    private GoodsRecordAdapter adapter;

    /**
     * One-based page number read by the request bodies. loadFirstPage resets it to 1, loadNextPage
     * increments it before the request and rolls it back on error, so if page 3 fails the counter
     * returns to 2 and the next attempt asks for 3 again.
     */
    private int page = 1;
    private int clickedPosition = -1; //点击的位置
    /**
     * Defaults to "1" when no extra is given; it is appended to the exposure log entry.
     */
    private String sourceCouponList = "1";
    /**
     * True for the initial load and overlay retries, which report through the full-screen overlay.
     * Pull-to-refresh sets it to false, and nothing but the retry listener sets it back.
     */
    private boolean refreshing = true;
    private boolean destroyed = false;
    /**
     * Starts true and is cleared on the first sendStatistics call, so at most one exposure entry
     * is logged per activity instance.
     */
    private boolean logSent = true;//曝光数据是否待发送

    /**
     * Passed to the adapter's constructor and updated alongside setRecords and addRecords, so the
     * list and the adapter hold the same rows.
     */
    private List<GoodsRecordBean> records = new ArrayList<>();

    public static void start(Activity activity, String source) {
        Intent intent = new Intent(activity, GoodsRecordListActivity.class);
        intent.putExtra("source_coupon_list", source);
        // The extra key matches the one read back in initData.
        activity.startActivityForResult(intent, 103);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        if (intent != null) {
            // Falls back to "1" both when there is no intent and when the extra is absent.
            sourceCouponList = intent.getStringExtra("source_coupon_list");
            if (sourceCouponList == null) {
                sourceCouponList = "1";
            }
        }
        // The layout must be inflated before initTitleView looks up its views and starts the first
        // load.
        setContentView(R.layout.activity_goods_record_list);
        initTitleView();
    }

    @Override
    protected void initViews(Bundle state) {
        setTitleRes(R.string.welfare_goods_record_my_prize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The item click listener passes 0 to GoodsAddressEditActivity.start, matching this
            // check.
            if (requestCode == 0) {
                // Resetting the footer to state 1 re-enables scroll paging, even if an earlier
                // empty page had set it to 4.
                footerView.setState(1);
                loadFirstPage();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Unsubscribing stops pending responses from reaching this activity's views after it is
        // destroyed.
        cancelRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("wodejiangpin");
    }

    private void onFirstPageLoaded(GoodsRecordDataBean result) {
        // Status "20010" goes to the login-fail screen before any other handling, in either load
        // mode.
        if ("20010".equals(result.getStatus())) {
            User.startLoginFailActivty(this);
            return;
        }
        // In overlay mode, status "2" turns into an overlay error whose retry button runs
        // loadFirstPage again. In pull-to-refresh mode the header is stopped first and the message
        // is shown as a toast, leaving the current list in place.
        if (refreshing) {
            if ("2".equals(result.getStatus())) {
                loadingView.showError(result.getStatusmsg(), true, "\u518d\u8bd5\u4e00\u6b21");
                return;
            } else {
                tipsLayout.setVisibility(View.VISIBLE);
                loadingView.showNormal();
            }
        } else {
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            if ("2".equals(result.getStatus())) {
                ToastUtils.showToast(this, result.getStatusmsg());
                return;
            }
        }
        if (result.getTips() == null) {
            tipsText.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            tipsText.setText(result.getTips());
        }
        List<GoodsRecordBean> data = result.getGoodsRecordBeans();
        // An empty page shows the empty overlay only when nothing is listed yet. If rows already
        // exist, they stay on screen unchanged.
        if (data == null || data.size() == 0) {
            if (records.size() == 0) {
                sendStatistics("1");
                loadingView.showEmpty();
                loadingView.setEmptyText(getString(R.string.empty_prizes));
            }
            return;
        } else {
            sendStatistics("0");
        }
        // A non-empty first page replaces the existing rows instead of appending to them.
        records.clear();
        records.addAll(data);
        adapter.setRecords(data);
    }

    private void onLoadMoreLoaded(GoodsRecordDataBean result) {
        // Both a null result and an empty page set the footer to state 4, which the scroll
        // listener treats as a signal to stop paging.
        if (result == null) {
            footerView.setState(4);
            return;
        }
        if ("20010".equals(result.getStatus())) {
            User.startLoginFailActivty(this);
            return;
        }
        List<GoodsRecordBean> data = result.getGoodsRecordBeans();
        if (data == null || data.size() == 0) {
            footerView.setState(4);
            return;
        }
        footerView.setState(1);
        records.addAll(data);
        adapter.addRecords(data);
    }

    private void sendStatistics(String state) {
        if (logSent) {
            logSent = false;
            // The parameter is the state followed by the source. For example, state "0" with
            // source "1" logs "0,1".
            LegoLogManager.logActionWithParam(this, "mygood", "showmygood", state + "," + sourceCouponList);
        }
    }

    private void initTitleView() {
        tipsLayout = (LinearLayout) findViewById(R.id.goods_record_tips_layout);
        tipsText = (TextView) findViewById(R.id.goods_record_tips_tv);

        loadingView = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.goods_record_loading_layout));
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean allData) {
                refreshing = true;
                loadFirstPage();
            }
        });

        listView = (ListView) findViewById(R.id.goods_record_listview);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Asking the adapter passed to the callback handles the footer row, which has no
                // record, so a null bean is simply ignored.
                GoodsRecordBean bean = (GoodsRecordBean) adapterView.getAdapter().getItem(pos);
                if (bean == null) {
                    return;
                }
                // Only records with state 1 open the address editor; clicks on other rows do
                // nothing.
                if (bean.getState() == 1) {
                    clickedPosition = pos;
                    GoodsAddressEditActivity.start(GoodsRecordListActivity.this, 0, bean);
                }
            }
        });

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.goods_record_ptr_layout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptr) {
                // Pull-to-refresh shows its own header, so the overlay mode is switched off before
                // reloading.
                refreshing = false;
                footerView.setState(1);
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        View footerContanier = LayoutInflater.from(this).inflate(R.layout.list_foot_item, listView, false);
        footerView = new ListFooterHelper(this, footerContanier);
        footerView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        // add footer
        listView.addFooterView(footerContanier);
        // add scoll listener
        listView.setOnScrollListener(scrollListener);

        adapter = new GoodsRecordAdapter(this, records);
        listView.setAdapter(adapter);

        loadFirstPage();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // The last position includes the footer. With 10 records the count is 11, so
                    // loading starts once position 10, the footer, is visible and scrolling has
                    // stopped.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // State 3 is set while a next-page request is running, so a second idle
                        // event cannot increment the page twice. State 4 stops paging after an
                        // empty or null page.
                        if (footerView.getState() != 3) {
                            if (footerView.getState() == 4) {
                                return;
                            }
                            loadNextPage();
                        }
                    }
            }
        }
    };

    private void cancelRequests() {
        RxUtils.unsubscribeQuietly(refreshSubscription);
        RxUtils.unsubscribeQuietly(loadMoreSubscription);
    }

    /**
     * page is read inside the request body when the subscription starts on the IO thread, after it
     * has been reset here.
     */
    private void loadFirstPage() {
        page = 1;
        // Dropping the previous first-page and next-page requests keeps a late response from
        // overwriting or mixing into a newer one.
        RxUtils.unsubscribeQuietly(refreshSubscription);
        RxUtils.unsubscribeQuietly(loadMoreSubscription);
        refreshSubscription = Observable.create(new Observable.OnSubscribe<GoodsRecordDataBean>() {
            @Override
            public void call(Subscriber<? super GoodsRecordDataBean> subscriber) {
                try {
                    GoodsRecordDataBean data = DataAccess.getServiceApi(GoodsRecordListActivity.this).
                            getGoodsRecords(String.valueOf(page));
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GoodsRecordDataBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The overlay spinner is shown only in overlay mode; during pull-to-refresh the
                // header is already animating.
                if (refreshing) {
                    loadingView.showLoadingDefault();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                showNetworkError();
            }

            @Override
            public void onNext(GoodsRecordDataBean result) {
                onFirstPageLoaded(result);
            }
        });
    }

    private void showNetworkError() {
        // In overlay mode a failed load logs state "1" and shows the overlay network error, which
        // has a retry. Otherwise it logs "0", shows a toast and stops the refresh header.
        if (refreshing) {
            sendStatistics("1");
            loadingView.showNetworkError();
            return;
        } else {
            sendStatistics("0");
            ToastUtils.showToast(this, R.string.public_error_network);
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
        }
    }

    private void loadNextPage() {
        // Only the load-more request is cancelled here. A running first-page request is left
        // alone, since it still resets the page and replaces the rows.
        page += 1;
        RxUtils.unsubscribeQuietly(loadMoreSubscription);
        loadMoreSubscription = Observable.create(new Observable.OnSubscribe<GoodsRecordDataBean>() {
            @Override
            public void call(Subscriber<? super GoodsRecordDataBean> subscriber) {
                try {
                    GoodsRecordDataBean data = DataAccess.getServiceApi(GoodsRecordListActivity.this).
                            getGoodsRecords(String.valueOf(page));
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GoodsRecordDataBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Marks a request as in flight so the scroll listener skips loading until a result
                // or error changes the state.
                footerView.setState(3);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                page -= 1;
                // State 2 is paired with the footer's retry listener, which calls loadNextPage for
                // the same page again.
                footerView.setState(2);
            }

            @Override
            public void onNext(GoodsRecordDataBean result) {
                onLoadMoreLoaded(result);
            }
        });
    }
}
