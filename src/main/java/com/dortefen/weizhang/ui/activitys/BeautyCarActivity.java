/*
 * Shows a pull-to-refresh list of car beauty items, filled first from the local cache and then
 * from the service. initData wires the views and runs CacheLoadTask. An empty cache leads to
 * loadCars(true), which uses the full loading overlay. A filled cache is shown at once and then
 * refreshed by autoRefresh, which reaches loadCars(false) through the PtrHandler. RefreshTask
 * requests mode "1" with the stored cache timestamp, while LoadMoreTask requests mode "2" from
 * lastTime when the list stops scrolling at its footer; both tasks share lastTime, and each task
 * kind keeps one instance that is cancelled before a new one starts.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.ui.adapters.BeautyCarListAdapter;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.utils.HomeBoxCache;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BeautyCarActivity extends BaseActivity {

    private static final String TAG = BeautyCarActivity.class.getSimpleName();

    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private BeautyCarListAdapter adapter;
    private ListFooterHelper footerView;
    private RefreshTask refreshTask;
    private LoadMoreTask loadMoreTask;
    private CacheLoadTask cacheTask;
    /**
     * Time of the oldest item shown so far, with 0 meaning none yet; it is sent as the cursor of
     * every load-more request.
     */
    private long lastTime = 0L;
    /**
     * First visible row saved in onStop and restored in onStart, because the adapter is detached
     * while the activity is stopped.
     */
    private int lastPosition;
    private String boxId;
    /**
     * Decides whether analytics events are logged as "load" or "refreshnew"; only logModelEvent
     * clears it, so the first finished refresh counts as the load.
     */
    private boolean firstLoad = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.beauty_car_main);
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.beauty_car_listview_layout));
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean button) {
                // A retry from the error overlay reloads with the overlay again, not through the
                // pull-to-refresh header.
                loadCars(true);
            }
        });
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.beauty_car_ptr_layout);
        listView = (ListView) findViewById(R.id.beauty_car_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added without data, so tapping it yields a null item and the
                // click is ignored.
                CarBeautyBean carBean = (CarBeautyBean) parent.getAdapter().getItem(position);
                if (carBean == null) {
                    return;
                }
                LegoLogManager.logActionWithParam(getBaseContext(), "model", "picword", String.valueOf(carBean.getId()));
                BeautyCarDetailActivity.start(BeautyCarActivity.this, carBean);
            }
        });


        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh runs without the overlay; its outcome is reported by toast and by
                // closing the header.
                loadCars(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        Intent intent = getIntent();
        boxId = intent.getStringExtra("box_id_to_detail");
        adapter = new BeautyCarListAdapter(getApplicationContext());
        listView.setOnScrollListener(scrollListener);
        // Inflated against the list but not attached, so the footer gets list layout params before
        // addFooterView adds it.
        View footer = LayoutInflater.from(this).inflate(R.layout.list_foot_item, listView, false);
        footerView = new ListFooterHelper(this, footer);
        footerView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        listView.addFooterView(footer);
        loadCache();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        setTitleText(title);
    }

    private void loadCache() {
        // Cancels any earlier cache read so only one can deliver a result.
        AsyncTaskUtil.cancelTask(cacheTask);
        cacheTask = new CacheLoadTask();
        cacheTask.execute();
    }

    class CacheLoadTask extends AsyncTask<Void, Void, List<CarBeautyBean>> {

        @Override
        protected List<CarBeautyBean> doInBackground(Void... params) {
            return DataAccess.getCarNoticeDao(getApplicationContext()).getBeautyCache();
        }

        @Override
        protected void onPostExecute(List<CarBeautyBean> result) {
            // No cached rows means nothing to show, so load from the network with the loading
            // overlay.
            if (result == null || result.size() == 0) {
                loadCars(true);
                return;
            }

            long cacheLatestTime = result.get(result.size() - 1).getTime();
            // Keeps the smaller of the current and cached last time, treating 0 as unset: lastTime
            // 0 and cache 1500 gives 1500; lastTime 1200 and cache 1500 keeps 1200.
            lastTime = lastTime == 0L ? cacheLatestTime : lastTime < cacheLatestTime ? lastTime : cacheLatestTime;

            adapter.addBeauties((ArrayList<CarBeautyBean>) result, true);
            // After the cached rows are shown, a refresh starts 500 ms later; autoRefresh triggers
            // onRefreshBegin, which calls loadCars(false).
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh(true);
                }
            }, 500L);
        }
    }

    private void loadCars(boolean showLoading) {
        // Cancels a running refresh so two refreshes never race to fill the adapter.
        AsyncTaskUtil.cancelTask(refreshTask);
        refreshTask = new RefreshTask(showLoading);
        refreshTask.execute();
    }

    class RefreshTask extends AsyncTask<Void, Void, ArrayList<CarBeautyBean>> {

        /**
         * Written on the background thread and read in onPostExecute to choose the failure branch.
         */
        private Exception error;
        boolean showLoading;

        public RefreshTask(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        protected ArrayList<CarBeautyBean> doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            // The cache timestamp is sent with mode "1" so the service can answer relative to what
            // is already stored.
            String time = DataAccess.getCarNoticeDao(getApplicationContext()).getCacheTimestamp();
            Logger2.info(TAG, "time:" + time);
            ArrayList<CarBeautyBean> list = null;
            try {
                list = DataAccess.getServiceApi(getApplicationContext()).getCarBeauties("1", time, boxId);
                // Saving runs only after a successful fetch; if either call throws, error is set
                // and onPostExecute discards the list, even when it was fetched.
                DataAccess.getCarNoticeDao(getApplicationContext()).saveBeauties(list);
            } catch (Exception e) {
                error = e;
            }
            long duration = System.currentTimeMillis() - startTime;
            // Pads each refresh to at least 500 ms: a 120 ms fetch sleeps 380 ms, while a 700 ms
            // fetch gives a negative delta and no sleep.
            long delta = 500 - duration;
            if (delta > 0) {
                try {
                    Thread.sleep(delta);
                } catch (InterruptedException e) {
                    Logger2.warn(TAG, "" + e.getMessage(), e);
                }
            }

            return list;
        }

        @Override
        protected void onPreExecute() {
            // Logs the start with status "0" before any overlay appears; this reads firstLoad
            // without clearing it.
            logLoadState();
            if (showLoading) {
                loadingDialog.showLoadingDefault();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<CarBeautyBean> result) {
            if (error != null) {
                // Status "2" marks failure; this call also clears firstLoad, so later refreshes
                // log as "refreshnew".
                logModelEvent("2");
                if (showLoading) {
                    loadingDialog.showNetworkError();
                } else {
                    UnreadBadge.showToast(BeautyCarActivity.this, findViewById(R.id.public_toast_view), "加载失败，请重新加载");
                    // The header is closed only if it is showing, since a retry-driven refresh
                    // never opened it.
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                }
            } else {
                logModelEvent("1");
                if (showLoading) {
                    loadingDialog.showNormal();
                } else {
                    UnreadBadge.showToast(BeautyCarActivity.this, findViewById(R.id.public_toast_view), "更新成功");
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                }
                // A null list without an error and an empty list both leave the adapter and
                // lastTime untouched.
                if (result != null) {
                    if (result.size() == 0) {
                        return;
                    }
                    // The first item's time is stored as the box time for boxId.
                    HomeBoxCache.updateBoxTime(getApplicationContext(), boxId, result.get(0).getTime() + "");
                    long time = result.get(result.size() - 1).getTime();
                    // Same minimum-with-zero rule as the cache path, so lastTime only moves toward
                    // older items.
                    lastTime = lastTime == 0 ? time : lastTime < time ? lastTime : time;
                    adapter.addBeauties(result, true);
                }
            }

        }

    }

    /**
     * The first call logs "load" and clears firstLoad; every later call logs "refreshnew" with the
     * given status.
     */
    private void logModelEvent(String status) {
        if (firstLoad) {
            firstLoad = false;
            LegoLogManager.logActionWithParam(getBaseContext(), "model", "load", status);
        } else {
            LegoLogManager.logActionWithParam(getBaseContext(), "model", "refreshnew", status);
        }
    }

    private void logLoadState() {
        if (firstLoad) {
            LegoLogManager.logActionWithParam(getBaseContext(), "model", "load", "0");
        } else {
            LegoLogManager.logActionWithParam(getBaseContext(), "model", "refreshnew", "0");
        }
    }

    private void loadMore() {
        // Cancels an earlier load-more so its result cannot append a duplicate page.
        AsyncTaskUtil.cancelTask(loadMoreTask);
        loadMoreTask = new LoadMoreTask();
        loadMoreTask.execute();
    }

    // Footer states: 1 normal, 2 error, 3 loading, 4 no more data
    class LoadMoreTask extends AsyncTask<Void, Void, ArrayList<CarBeautyBean>> {
        private Exception error;

        @Override
        protected ArrayList<CarBeautyBean> doInBackground(Void... params) {
            try {
                // Mode "2" pages backward from lastTime as a decimal string; if no item has been
                // seen yet, "0" is sent.
                return DataAccess.getServiceApi(getApplicationContext()).getCarBeauties("2", "" + lastTime, boxId);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            LegoLogManager.logActionWithParam(getBaseContext(), "model", "refreshold", "0");
            // State 3 (loading) makes the scroll listener skip further load-more calls until this
            // task ends.
            footerView.setState(3);
        }

        @Override
        protected void onPostExecute(ArrayList<CarBeautyBean> result) {
            if (error == null) {
                LegoLogManager.logActionWithParam(getBaseContext(), "model", "refreshold", "1");
                if (result == null || result.size() == 0) {
                    // State 4 (no more data) stops automatic load-more for the rest of the list's
                    // life.
                    footerView.setState(4);
                    return;
                }
                long time = result.get(result.size() - 1).getTime();
                // Keeps the smaller time, with 0 meaning unset, so the next request continues from
                // the oldest item seen.
                lastTime = lastTime == 0 ? time : lastTime < time ? lastTime : time;
                footerView.setState(1);
                // Passes false, unlike the refresh paths, which pass true.
                adapter.addBeauties(result, false);
            } else {
                LegoLogManager.logActionWithParam(getBaseContext(), "model", "refreshold", "2");
                // State 2 (error) lets the next idle scroll at the bottom, or the footer retry,
                // try again.
                footerView.setState(2);
            }
        }
    }


    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // getCount includes the footer, so the last visible position equals count - 1
                // exactly when the footer is on screen.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // load more at the bottom unless already loading or nothing more to load
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)
                            && footerView.getState() != 3 && footerView.getState() != 4) {
                        loadMore();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null) {
            // Reattaches the adapter detached in onStop and scrolls back to the saved row.
            listView.setAdapter(adapter);
            listView.setSelection(lastPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            // The position must be read before the adapter is removed, because the list is empty
            // afterwards.
            lastPosition = listView.getFirstVisiblePosition();
            listView.setAdapter(null);
        }
    }
}
