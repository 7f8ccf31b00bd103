/*
 * Shows the notices for the box id passed in the intent, first from the local store and then from
 * the server. CachedLoadTask reads stored notices; if there are none it starts a full-screen
 * refresh, otherwise it shows them and triggers a pull-to-refresh automatically. RefreshTask
 * fetches notices with the stored sync token, saves them locally and adds them to the adapter.
 * LoadMoreTask fetches the page before lastNoticeTime when the list is scrolled to its end or the
 * footer retry is tapped. lastNoticeTime is shared by all three tasks, and each start first
 * cancels the previous task of the same kind through AsyncTaskUtil.cancel.
 */
package com.dortefen.weizhang.ui.activitys;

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
import com.dortefen.weizhang.beans.CarOwnerDataBean;
import com.dortefen.weizhang.beans.CarOwnerNoticeBean;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CarOwnerAdapter;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.LoadingOverlay.RetryListener;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.utils.HomeBoxCache;
import com.dortefen.weizhang.utils.JumpActionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class OwnerCarActivity extends BaseActivity {

    private static final String LOG_TAG = OwnerCarActivity.class.getSimpleName();

    private ListView listView;
    private ListFooterHelper footerView;
    private CarOwnerAdapter noticeAdapter;
    /**
     * Cursor for loading older pages, where 0 means not yet set; once set it is only replaced by a
     * smaller value. Example: the cache's last item has 1500, so it becomes 1500; a refresh whose
     * last item has 1800 keeps 1500; a later page ending at 1200 moves it to 1200.
     */
    private long lastNoticeTime = 0;
    /**
     * Saved in onStop and restored in onStart, because the adapter is detached while the activity
     * is stopped.
     */
    private int scrollPosition;
    /**
     * Sent with every server request and used as the key for HomeBoxCache.updateBoxTime.
     */
    private String boxId;

    private PtrClassicFrameLayout ptrLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.beauty_car_main);

        // The overlay's retry runs a full-screen refresh (true), so loading and errors appear in
        // the overlay rather than as toasts.
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.beauty_car_listview_layout));
        loadingDialog.setRetryListener(new RetryListener() {

            @Override
            public void onRetry(boolean isRefresh) {
                refreshNotices(true);
            }
        });
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.beauty_car_ptr_layout);
        // A pull gesture runs refreshNotices(false), which reports through a toast and ends the
        // pull indicator instead of using the overlay.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshNotices(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        listView = (ListView) findViewById(R.id.beauty_car_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because a footer is added, the ListView wraps the adapter and returns null for
                // the footer position, so the check below ignores footer taps.
                CarOwnerNoticeBean bean = (CarOwnerNoticeBean) parent.getAdapter().getItem(position);
                if (bean == null) {
                    return;
                }
                LegoLogManager.logActionWithParam(getBaseContext(), "notice", "picword",
                        bean.getId() + "");
                JumpActionUtils.jump(OwnerCarActivity.this, bean);
            }
        });
        boxId = getIntent().getStringExtra("box_id_to_detail");
        noticeAdapter = new CarOwnerAdapter(this);
        listView.setAdapter(noticeAdapter);
        listView.setOnScrollListener(scrollListener);
        // Inflated against listView without attaching, so it gets list layout params;
        // addFooterView attaches it afterwards.
        View footer = LayoutInflater.from(this).inflate(R.layout.list_foot_item, listView, false);
        footerView = new ListFooterHelper(this, footer);
        footerView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMore();
            }

        });
        listView.addFooterView(footer);
        // Must run last, since the task's onPostExecute uses the adapter, the footer and
        // ptrLayout.
        loadCachedNotices();
    }

    /**
     * Chooses the "load" or the "refreshnew" log action; it is cleared only when the first refresh
     * result is logged.
     */
    private boolean firstLoad = true;

    /**
     * Called when a refresh finishes, with "1" for success or "2" for failure; it is the only
     * place firstLoad is cleared.
     */
    private void logRefreshClick(String status) {
        if (firstLoad) {
            firstLoad = false;
            LegoLogManager.logActionWithParam(getBaseContext(), "notice", "load", status);
        } else {
            LegoLogManager.logActionWithParam(getBaseContext(), "notice", "refreshnew", status);
        }
    }

    /**
     * Logs the start of a refresh with "0" and leaves firstLoad unchanged, so a refresh's start
     * and its result use the same action name.
     */
    private void logRefreshResult() {
        if (firstLoad) {
            LegoLogManager.logActionWithParam(getBaseContext(), "notice", "load", "0");
        } else {
            LegoLogManager.logActionWithParam(getBaseContext(), "notice", "refreshnew", "0");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        setTitleText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is created in initData, so this check only matters if onStart runs before
        // it.
        if (noticeAdapter != null) {
            listView.setAdapter(noticeAdapter);
            listView.setSelection(scrollPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (noticeAdapter != null) {
            // Read before detaching the adapter, which resets the list's position.
            scrollPosition = listView.getFirstVisiblePosition();
            listView.setAdapter(null);
        }
    }

    private RefreshTask refreshTask;

    /**
     * With isRefresh true, loading and errors use the full-screen overlay; with false, the
     * pull-to-refresh indicator and toasts are used.
     */
    class RefreshTask extends AsyncTask<Void, Void, CarOwnerDataBean> {
        private Exception error;

        boolean isRefresh;

        public RefreshTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected CarOwnerDataBean doInBackground(Void... params) {
            long durable = System.currentTimeMillis();
            // The local sync token is sent as the time argument of request mode "1".
            String time = DataAccess.getCarNoticeDao(getApplicationContext()).getSyncToken();
            Logger2.info(LOG_TAG, "time:" + time);
            CarOwnerDataBean bean = null;
            try {
                bean = DataAccess.getServiceApi(getApplicationContext()).getCarOwnerData("1",
                        time, boxId);
                if (bean != null) {
                    List<CarOwnerNoticeBean> beans = bean.getList();
                    // Only non-empty lists are saved to the local store.
                    if (beans != null && beans.size() > 0) {
                        DataAccess.getCarNoticeDao(getApplicationContext()).saveOwnerNotices(bean.getList());
                    }
                }
            } catch (Exception e) {
                // An exception from saving leaves bean non-null but sets error, so onPostExecute
                // still takes the failure branch.
                error = e;
            }
            // keep the refresh indicator visible for at least 500 ms
            durable = 500 - (System.currentTimeMillis() - durable);
            // Example: if the request took 180 ms, durable becomes 320 and the thread sleeps 320
            // ms; if it took 700 ms, durable is -200 and there is no sleep.
            if (durable > 0) {
                try {
                    Thread.sleep(durable);
                } catch (InterruptedException e) {
                    Logger2.warn(LOG_TAG, e.getMessage() + "", e);
                }
            }
            return bean;
        }

        @Override
        protected void onPostExecute(CarOwnerDataBean result) {

            // Success needs no exception, a non-null result and a status other than "2"; a status
            // of "2" takes the failure branch and shows the server's status message.
            if (error == null && result != null && !"2".equals(result.getStatus())) {
                logRefreshClick("1");
                if (isRefresh) {
                    loadingDialog.showNormal();
                } else {
                    UnreadBadge.showToast(OwnerCarActivity.this,
                            findViewById(R.id.public_toast_view),
                            "更新成功");
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                }
                ArrayList<CarOwnerNoticeBean> beans = result.getList();
                // The indicator is already finished here, so an empty or null list only leaves the
                // adapter unchanged.
                if (beans == null) {
                    return;
                } else if (beans.size() == 0) {
                    return;
                } else {
                    // The first notice's time is recorded as the box's time.
                    HomeBoxCache.updateBoxTime(getApplicationContext(),
                            boxId,
                            beans.get(0).getTime() + "");
                    // The last notice's time is the candidate for the older-page cursor.
                    long newLastTime = beans.get(beans.size() - 1).getTime();
                    lastNoticeTime = lastNoticeTime == 0 ? newLastTime
                            : (lastNoticeTime < newLastTime ? lastNoticeTime : newLastTime);
                }
                noticeAdapter.addNotices(beans, true);
            } else {
                logRefreshClick("2");
                if (isRefresh) {
                    // The overlay's retry button calls refreshNotices(true) again.
                    loadingDialog.showNetworkError();
                } else {
                    UnreadBadge.showToast(OwnerCarActivity.this,
                            findViewById(R.id.public_toast_view),
                            result != null && "2".equals(result.getStatus()) ? result
                                    .getStatusmsg() : "加载失败，请重新加载");
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            logRefreshResult();
            if (isRefresh) {
                loadingDialog.showLoadingDefault();
            }
        }

    }

    private void refreshNotices(boolean isRefresh) {
        // The previous refresh is cancelled first so only the newest task updates the list.
        AsyncTaskUtil.cancel(refreshTask);
        refreshTask = new RefreshTask(isRefresh);
        refreshTask.execute();
    }

    private LoadMoreTask loadMoreTask;

    /**
     * Requests mode "2" with lastNoticeTime as the cursor and adds the returned page to the
     * adapter with false.
     */
    class LoadMoreTask extends AsyncTask<Void, Void, CarOwnerDataBean> {
        private Exception error;

        @Override
        protected CarOwnerDataBean doInBackground(Void... params) {
            try {
                return DataAccess.getServiceApi(
                        getApplicationContext()).getCarOwnerData("2", lastNoticeTime + "",
                                boxId);
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(CarOwnerDataBean result) {

            // An exception and a status of "2" both log "2" and set footer state 2, whose retry
            // click calls loadMore.
            if (error != null) {
                LegoLogManager.logActionWithParam(getBaseContext(), "notice", "refreshold", "2");
                footerView.setState(2); // load error
                return;
            }
            if (result == null) {
                return;
            }
            if ("2".equals(result.getStatus())) {
                LegoLogManager.logActionWithParam(getBaseContext(), "notice", "refreshold", "2");
                footerView.setState(2); // load error
                return;
            }
            LegoLogManager.logActionWithParam(getBaseContext(), "notice", "refreshold", "1");
            footerView.setState(1); // load complete
            ArrayList<CarOwnerNoticeBean> beans = result.getList();
            // An empty page sets state 4, which stops the scroll listener from starting more
            // loads; the footer retry still calls loadMore directly.
            if (beans == null || beans.size() == 0) {
                footerView.setState(4); // no more data
                return;
            }
            long newLastTime = beans.get(beans.size() - 1).getTime();
            // Keeps the smaller of the current cursor and the last notice time of this page; a zero
            // cursor takes the page's last notice time.
            lastNoticeTime = lastNoticeTime == 0 ? newLastTime
                    : (lastNoticeTime < newLastTime ? lastNoticeTime : newLastTime);
            footerView.setState(1); // load complete
            // false is passed here, while refreshes and the cache load pass true.
            noticeAdapter.addNotices(beans, false);

        }

        @Override
        protected void onPreExecute() {
            LegoLogManager.logActionWithParam(getBaseContext(), "notice", "refreshold", "0");
            footerView.setState(3); // loading

        }

    }

    private void loadMore() {
        AsyncTaskUtil.cancel(loadMoreTask);
        loadMoreTask = new LoadMoreTask();
        loadMoreTask.execute();
    }

    private CachedLoadTask cachedLoadTask;

    /**
     * Reads the stored notices off the main thread and decides how the first screen is filled.
     */
    class CachedLoadTask extends AsyncTask<Void, Void, List<CarOwnerNoticeBean>> {

        @Override
        protected List<CarOwnerNoticeBean> doInBackground(Void... params) {
            return DataAccess.getCarNoticeDao(getApplicationContext()).getOwnerNotices();
        }

        @Override
        protected void onPostExecute(List<CarOwnerNoticeBean> result) {
            if (result == null || result.size() == 0) {
                // With nothing stored, the first server load uses the full-screen overlay.
                refreshNotices(true);
            } else {
                long newLastTime = result.get(result.size() - 1).getTime();
                lastNoticeTime = lastNoticeTime == 0 ? newLastTime
                        : (lastNoticeTime < newLastTime ? lastNoticeTime : newLastTime);
                // The cast requires the store to return an ArrayList.
                noticeAdapter.addNotices((ArrayList<CarOwnerNoticeBean>) result, true);
                // This fires the pull handler, so cached items stay visible while newer ones are
                // fetched with refreshNotices(false).
                ptrLayout.autoRefresh(false, 500);
            }
        }

    }

    private void loadCachedNotices() {
        AsyncTaskUtil.cancel(cachedLoadTask);
        cachedLoadTask = new CachedLoadTask();
        cachedLoadTask.execute();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                // getCount includes the footer. Example: with 20 notices the count is 21, so the
                // last visible position is 20 only when the footer is on screen.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    // load the next page once the list is scrolled to its end,
                    // unless a load is running (3) or nothing is left (4)
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (footerView.getState() != 3) {
                            if (footerView.getState() == 4) {
                                break;
                            }
                            loadMore();
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };

}
