/*
 * Loads the order list from the order API on a background task and shows it, with the loading
 * overlay reporting progress, empty lists and errors. A load starts from onRefreshStart, from an
 * overlay retry once the network check passes, and whenever a RefreshOrderListEvent is posted on
 * the default EventBus. Each start cancels the previous task. Tapping a row opens the pay screen
 * for that order with its deal status. The EventBus registration spans onCreate to onDestroy, and
 * page views are recorded on resume and when the fragment is shown again.
 */
package com.dortefen.weizhang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.parse.CommParseException;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalOrderListInfoBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.activitys.IllegalOrderPayActivity;
import com.dortefen.weizhang.ui.adapters.IllegalOrderAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.listview.PagingListView;
import com.dortefen.wbche.adapters.RefreshOrderListEvent;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 违章代缴列表
 *
 */
public class OrderListFragment extends ViewPagerBaseFragment {

    private PagingListView listView;
    private IllegalOrderAdapter adapter;

    private RelativeLayout loadingLayout;

    /**
     * Only the latest task is kept; loadIfReady cancels it before replacing it.
     */
    private LoadOrdersTask loadTask;

    /**
     * Used as the statistics page name and as the log tag for load failures.
     */
    private String pageName = "dingdan-weizhangdaijiao";

    /**
     * Repeated calls pass the old task to cancelTask before starting a new one, so one load is
     * meant to be active at a time.
     */
    private void loadIfReady() {
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadOrdersTask();
        loadTask.execute();
    }

    public class LoadOrdersTask extends AsyncTask<Void, Void, IllegalOrderListInfoBean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Logs the load with 0 before the fetch. onPostExecute logs 1 or 2 for most outcomes,
            // but not for status 20010 or for unlisted statuses.
            LegoLogManager.logActionWithParam(getContext(), "order", "load", "0");
            loadingView.showLoadingDefault();
        }

        @Override
        protected IllegalOrderListInfoBean doInBackground(Void... params) {
            // Parse, HTTP and IO failures are logged and end as a null result, which onPostExecute
            // shows as a network error with retry. Other exception types are not caught here.
            try {
                return DataAccess.getOrderApi(getContext()).getIllegalOrderList();
            } catch (CommParseException e) {
                Logger2.warn(pageName, e + "", e);
            } catch (CommHttpException | IOException e) {
                Logger2.warn(pageName, e + "", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(IllegalOrderListInfoBean result) {
            if (result != null) {
                // The login is no longer valid
                if ("20010".equals(result.getStatus())) {
                    loadingView.showError(result.getStatusmsg(), true, "再试一下");
                    User.startLoginFailActivty(getContext());
                } else {
                    // The overlay is cleared first, and the branches below may cover the list
                    // again. For example, status 1 calls showNormal and then showError, while a
                    // status other than 0, 1 or 2 leaves just the list shown.
                    loadingView.showNormal();
                    if ("0".equals(result.getStatus())) {

                        LegoLogManager.logActionWithParam(getContext(), "order", "load", "1");

                        // Only a non-empty result replaces the adapter's rows. An empty or missing
                        // one shows the fixed message with retry off and leaves the adapter
                        // unchanged.
                        if (result.getResult() != null && result.getResult().size() > 0) {
                            adapter.setResults(result.getResult());
                        } else {
                            loadingView.showError("暂时还没有订单哦", false, "");
                        }
                    } else if ("1".equals(result.getStatus())) {

                        LegoLogManager.logActionWithParam(getContext(), "order", "load", "2");
                        loadingView.showError("暂时还没有订单哦", false, "");
                    } else if ("2".equals(result.getStatus())) {

                        LegoLogManager.logActionWithParam(getContext(), "order", "load", "2");
                        // Status 2 shows the server's own message with retry on.
                        loadingView.showError(result.getStatusmsg(), true, "再试一下");
                    }
                }

            } else {

                LegoLogManager.logActionWithParam(getContext(), "order", "load", "2");
                loadingView.showNetworkErrorWithRetry();
            }
        }
    }

    @Override
    protected View createView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_list, container, false);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.query_list_loading_layout);

        // The inherited loadingView is assigned here, and both the task callbacks and the retry
        // listener use it.
        loadingView = new LoadingOverlay(getActivity(), loadingLayout);
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean showPage) {
                // Retry reloads only when ensureNetwork returns true.
                if (loadingView.ensureNetwork()) {
                    loadIfReady();
                }
            }
        });
        listView = (PagingListView) view.findViewById(R.id.query_list);
        adapter = new IllegalOrderAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IllegalOrderListInfoBean.ResultBean resultBean = (IllegalOrderListInfoBean.ResultBean) adapterView.getAdapter().getItem(i);

                LegoLogManager.logActionWithParam(getContext(), "order", "detail", "0");

                IllegalOrderPayActivity.startForOrderId(getActivity(), resultBean.getOrderid(), resultBean.getDealstatus());
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so events stop arriving, and the
        // running task is cancelled as well.
        EventBus.getDefault().unregister(this);
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void onRefreshStart() {
        loadIfReady();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Subscribe
    public void refreshOrderListEvent(RefreshOrderListEvent order2refresh) {
        loadIfReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible through show or hide skips onResume, so the page view is recorded here
        // too.
        if (!hidden) {
            StatisticsManager.getInstance().startPage(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage(pageName);
    }
}
