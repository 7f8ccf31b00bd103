/*
 * Lists the user's card orders with pull-to-refresh and opens the confirm or detail page for a
 * tapped order. LoadOrderListTask picks a progress display in onPreExecute: the full-screen
 * overlay when no orders are shown, or the pull header when some are. It records that choice in
 * `loaded`, and onPostExecute uses it to choose between an overlay error and a toast. needsRefresh
 * stays true while a load started by the code is pending, so the pull handler does not start a
 * second one; results clear it. Results from other activities with codes 105 or 106 and RESULT_OK
 * reload the list.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BJCardOrderListBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.activitys.BJCardFirmOrderActivity;
import com.dortefen.weizhang.ui.activitys.BJCardOrderDetailActivity;
import com.dortefen.weizhang.ui.adapters.BJCardOrderAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.utils.TimeUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BJCardOrderListFragment extends ViewPagerBaseFragment {

    /**
     * Fetches the order list and routes each outcome to either the overlay or the pull header,
     * depending on how the load started.
     */
    class LoadOrderListTask extends AsyncTask<Void, Void, BJCardOrderListBean> {

        @Override
        protected void onPreExecute() {
            // With orders on screen the header animates and loaded is false; with none, the
            // overlay spins and loaded is true.
            if (orders.size() > 0) {
                refreshLayout.autoRefresh(false, 500);
                loaded = false;
            } else {
                loadingView.showLoadingDefault();
                loaded = true;
            }
        }

        @Override
        protected BJCardOrderListBean doInBackground(Void... params) {
            BJCardOrderListBean res = null;
            try {
                // The load takes at least 2 seconds: a 300 ms response is followed by 1700 ms of
                // sleep.
                long s = TimeUtils.now();
                res = DataAccess.getServiceApi(getContext()).getBjCardOrders();
                long l = TimeUtils.now() - s;
                if (l < 2000) {
                    Thread.sleep(2000 - l);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(BJCardOrderListBean result) {
            if (destroyed) {
                return;
            }
            // Cleared for every result, including failures, so a later pull by the user starts a
            // new load.
            needsRefresh = false;
            // In overlay mode the error replaces the overlay with a retry. In header mode the
            // header is closed and a toast is shown, so the old list stays visible.
            if (result == null) {
                if (loaded) {
                    loadingView.showError(R.string.public_error_network, true);
                } else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    ToastUtils.showToast(getContext(), R.string.public_error_network);
                }
                return;
            }
            if ("20010".equals(result.getStatus())) {
                User.startLoginFailActivty(getActivity());
                return;
            }
            if ("2".equals(result.getStatus())) {
                if (loaded) {
                    loadingView.showError(result.getStatusmsg(), true, null);
                } else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    ToastUtils.showToast(getContext(), result.getStatusmsg());
                }
                return;
            }
            // Status "1" is handled like an empty list: the no-order overlay without retry.
            if ("1".equals(result.getStatus())) {
                if (!loaded && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                loadingView.showError(R.string.none_order, false);
                return;
            }

            // A null list becomes an empty one, so the size check here and in the next
            // onPreExecute never see null.
            orders = result.getCardBeans();
            if (orders == null) {
                orders = new ArrayList<BJCardBean>();
            }
            
            if (orders.size() == 0) {
                if (!loaded && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                loadingView.showError(R.string.none_order, false);
                return;
            }
            if (loaded) {
                loadingView.showNormal();
            } else {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }

            // The adapter only gets the list on success; every error path leaves the shown rows
            // unchanged.
            adapter.setOrders(orders);

        }
    }

    /**
     * True when the current load uses the full-screen overlay, false when it uses the pull header.
     */
    private boolean loaded = false;

    private BJCardOrderAdapter adapter;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadOrderListTask loadTask;
    /**
     * Starts empty, so the first load uses the overlay.
     */
    private List<BJCardBean> orders = new ArrayList<BJCardBean>();
    private boolean destroyed = false;
    /**
     * Starts true and is set again by onVisible and onActivityResult. While it is true,
     * onRefreshBegin does not start a load.
     */
    private boolean needsRefresh = true;
    private String sourceTag = "1";

    @Override
    protected View createView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bj_card_order_list, container, false);
        loadingView = new LoadingOverlay(getActivity(), (ViewGroup) rootView.findViewById(R.id.card_order_list_layout));

        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isLonding) {
                onRefreshStart();
            }
        });

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.card_order_list_ptr_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull by the user only loads after a previous load has cleared needsRefresh,
                // which keeps a load the code already started from running twice.
                if (!needsRefresh) {
                    onRefreshStart();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        listView = (ListView) rootView.findViewById(R.id.card_order_list_listview);
        adapter = new BJCardOrderAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemview, int position, long id) {

                // Rows without an order are ignored.
                BJCardBean order = (BJCardBean) parent.getAdapter().getItem(position);
                if (order == null) {
                    return;
                }
                LegoLogManager.logAction(getContext(), "jjzmyorder", "clickone");
                // Orders with status 1 open the confirm page tagged "1"; any other status opens
                // the detail page.
                if (order.getOrderstatus() == 1) {
                    BJCardFirmOrderActivity.startFirmOrder(BJCardOrderListFragment.this, order, "1");
                } else {
                    BJCardOrderDetailActivity.startOrderDetail(BJCardOrderListFragment.this, order);
                }
            }
        });
        return rootView;
    }

    @Override
    protected void onRefreshStart() {
        Logger2.info("dingdan-jinjingzheng", "requst data");
        loadTask = new LoadOrderListTask();
        loadTask.execute();
    }

    @Override
    protected void onVisible() {
        // The source tag from the arguments is logged with the page view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceTag = bundle.getString("ORDER_LIST_SOURCE_TAG");
        }
        LegoLogManager.logActionWithParam(Application.getAppContext(), "jjzmyorder", "showpage",sourceTag);
        needsRefresh = true;
    }

    @Override
    protected boolean isLoadOnce() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only codes 105 and 106 with RESULT_OK reload. needsRefresh is set first so the
            // header refresh this load triggers does not start another load.
            if (requestCode == 105 || requestCode == 106) {
                needsRefresh = true;
                onRefreshStart();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // The task is cancelled and its reference dropped. The destroyed flag still blocks any
        // result that arrives late.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible through show/hide and resuming both report the same page start to
        // StatisticsManager.
        if (!hidden) {
            StatisticsManager.getInstance().startPage("dingdan-jinjingzheng");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("dingdan-jinjingzheng");
    }

}
