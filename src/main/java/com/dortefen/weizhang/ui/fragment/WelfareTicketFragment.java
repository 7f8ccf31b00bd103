/*
 * Shows one tab of welfare tickets as a paged list, choosing the valid or expired kind from the
 * "welfare_ticket_tab_type" argument. A WelfareTicketLoader fetches pages and reports back through
 * the TicketListener callbacks: fetch for page 1, refresh for later pages. The first page is
 * requested once, when the view exists and the tab is visible to the user. After that it reloads
 * through pull-to-refresh or overlay retry, and loadingLayoutMode decides whether progress and
 * errors appear on the overlay or on the pull header. Further pages load when the list comes to
 * rest at its footer, and the footer state tracks loading, failure and end of data.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.WelfareTicketBean;
import com.dortefen.weizhang.beans.WelfareTicketDataBean;
import com.dortefen.weizhang.business.WelfareTicketLoader;
import com.dortefen.weizhang.ui.activitys.WelfareTicketDetailActivity;
import com.dortefen.weizhang.ui.adapters.WelfareTicketAdapter;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.wbche.statistics.StatisticsManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利券列表Fragment
 */
public class WelfareTicketFragment extends BaseFragment implements WelfareTicketLoader.TicketListener {

    /**
     * Both fields are filled with getActivity() inside createView, so they are null until the view
     * is first created.
     */
    private Activity activity;
    private Context context;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private LoadingOverlay loadingLayout;
    private WelfareTicketAdapter adapter;
    private ListFooterHelper footerView;
    private WelfareTicketLoader ticketLoader;
    /**
     * Set in onDestroy. Both loader callbacks then ignore any result that arrives late.
     */
    private boolean destroyed = false;
    /**
     * Makes the automatic first load happen only once per fragment instance.
     */
    private boolean firstLoad = true;// 第一次
    /**
     * True for the automatic first load and for overlay retries. False for pulls and footer
     * retries. The fetch callbacks read it to choose which indicator to drive.
     */
    private boolean loadingLayoutMode;
    private boolean isVisibleToUser;
    private boolean viewCreated = false;
    /**
     * Incremented before each next-page request and stepped back on failure. loadFirstPage resets
     * it to 1.
     */
    private int page = 1;// 默认第一页
    /**
     * Starts as the same list passed to the adapter. onFetchFinished replaces the reference with
     * the first page's list, and later pages are appended to that list.
     */
    private List<WelfareTicketBean> tickets = new ArrayList<>();
    // 标签类型 0=可使用（默认），非0=已失效
    private int tabType = 0;
    private View rootView;

    private void setTickets(List<WelfareTicketBean> tickets) {
        adapter.setTickets(tickets);
    }

    private void appendTickets(List<WelfareTicketBean> tickets) {
        adapter.addTickets(tickets);
    }

    // 统计用的页面名
    private String getTabName() {
        Bundle args = getArguments();
        // Any non-zero tab type is reported as the expired tab. Missing arguments count as the
        // valid tab.
        if (args != null && args.getInt("welfare_ticket_tab_type") != 0) {
            return "Fuliquan-yishixiao";
        }

        return "Fuliquan-keshiyong";
    }

    private void loadWhenVisible() {
        loadIfReady();
    }

    private void loadIfReady() {
        // Called from both createView and setUserVisibleHint, and whichever comes second starts
        // the load. For example, a hint that arrives before the view exists only records
        // visibility, and createView then makes the request.
        if (firstLoad && isVisibleToUser && viewCreated) {
            firstLoad = false;
            loadingLayoutMode = true;
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        page = 1;
        ticketLoader.fetchTicket(page);
    }

    /**
     * Starting from page 1, this requests page 2. A failure in onRefreshFinished rolls the counter
     * back.
     */
    private void loadNextPage() {
        page++;
        ticketLoader.refreshTicket(page);
    }

    @Override
    public void onFetchStart() {
        // The overlay mode shows the loading state. Otherwise the pull header is opened by code,
        // so a retry still shows progress.
        if (loadingLayoutMode) {
            loadingLayout.showLoadingDefault();
        } else {
            refreshLayout.autoRefresh(false, 500);
        }
    }

    @Override
    public void onFetchFinished(Exception e, WelfareTicketDataBean welfareTicketBean) {
        if (destroyed) {
            return;
        }
        // A failed first page leaves the current tickets and adapter unchanged.
        if (e != null) {
            if (loadingLayoutMode) {
                loadingLayout.showNetworkError();
            } else {
                ToastUtils.showToast(getActivity(),
                        R.string.public_error_network);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
            return;
        }

        if (loadingLayoutMode) {
            loadingLayout.showNormal();
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }

        // An empty answer shows the empty view only when nothing is listed yet. Otherwise the
        // tickets already shown stay.
        if (welfareTicketBean == null) {
            if (tickets.size() == 0) {
                loadingLayout.showEmpty();
                loadingLayout.setEmptyText(getString(R.string.empty_coupons));
            }
            return;
        } else if ("20010".equals(welfareTicketBean
                .getStatus())) {
            User.startLoginFailActivty(getActivity());
            return;
        }
        List<WelfareTicketBean> mTickets = welfareTicketBean
                .getWelfareTicketBeans();
        if (mTickets == null || mTickets.size() == 0) {
            if (tickets.size() == 0) {
                loadingLayout.showEmpty();
                loadingLayout.setEmptyText(getString(R.string.empty_coupons));
            }
        } else {
            // The first page replaces the whole list both here and in the adapter.
            tickets = mTickets;
            setTickets(tickets);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view and everything below are built only once per instance. Later calls reuse
        // rootView, so the loader and adapter keep their state.
        if (rootView == null) {
            Bundle args = getArguments();
            if (args != null) {
                this.tabType = args
                        .getInt("welfare_ticket_tab_type");
            }
            this.context = getActivity();
            this.activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_welfare_ticket_list,
                    container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView
                    .findViewById(R.id.ticket_ptr_layout);
            refreshLayout
                    .setPtrHandler(new PtrHandler() {

                        @Override
                        public void onRefreshBegin(PtrFrameLayout frame) {
                            // A pull resets the footer to state 1 and reloads page 1, with
                            // feedback on the header.
                            loadingLayoutMode = false;
                            footerView
                                    .setState(1);
                            loadFirstPage();
                        }

                        @Override
                        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                View header) {
                            return PtrDefaultHandler
                                    .checkContentCanBePulledDown(frame, content, header);
                        }
                    });
            listView = (ListView) rootView.findViewById(R.id.ticket_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Tapping the footer gives a null item, because it was added without a data
                    // object, so the guard returns.
                    WelfareTicketBean itemAdapter = (WelfareTicketBean) parent
                            .getAdapter().getItem(position);
                    if (itemAdapter == null)
                        return;
                    WelfareTicketDetailActivity.start(activity,
                            itemAdapter.getId() + "");
                    LegoLogManager.logActionWithParam(context, "myflq",
                            "clickmyflq", itemAdapter.getId() + "");
                }
            });

            View footer = inflater
                    .inflate(R.layout.list_foot_item, listView, false);
            footerView = new ListFooterHelper(getActivity(), footer);
            footerView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer retry requests the page after the current counter. That is the
                    // same page that failed, because the failure decremented it.
                    loadingLayoutMode = false;
                    loadNextPage();
                }
            });
            listView.addFooterView(footer);
            listView.setOnScrollListener(scrollListener);
            loadingLayout = new LoadingOverlay(activity,
                    (ViewGroup) rootView.findViewById(R.id.ticket_loading_layout));
            loadingLayout
                    .setRetryListener(new LoadingOverlay.RetryListener() {
                        @Override
                        public void onRetry(boolean isNewBtn) {
                            // Retrying from the overlay reloads page 1 with overlay feedback.
                            loadingLayoutMode = true;
                            loadFirstPage();
                        }
                    });

            adapter = new WelfareTicketAdapter(context, tickets, tabType);
            listView.setAdapter(adapter);

            ticketLoader = new WelfareTicketLoader(context, tabType);
            // The fragment receives every loader callback.
            ticketLoader.setListener(this);
            viewCreated = true;
            loadIfReady();
        }
        // A cached view may still be attached to the container of an earlier view creation. It
        // must be detached before it is returned, because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 底部状态 3: 加载中, 4: 没有更多数据
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && footerView.getState() != 3) {
                    if (footerView.getState() == 4) {
                        return;
                    }
                    loadNextPage();
                }
                break;
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onRefreshStart() {
        // Marking the footer as loading also stops the scroll listener from starting a second
        // request.
        footerView.setState(3);
    }

    @Override
    public void onRefreshFinished(Exception e,
            WelfareTicketDataBean mTicketBeanData) {

        if (destroyed) {
            return;
        }

        // On error the footer moves to state 2 and the page counter steps back, so a retry asks
        // for the same page.
        if (e != null) {
            page--;
            footerView.setState(2);
            return;
        }

        // A null answer for a later page is treated as the end of data.
        if (mTicketBeanData == null) {
            footerView.setState(4);
            return;
        } else if ("20010".equals(mTicketBeanData
                .getStatus())) {
            User.startLoginFailActivty(getActivity());
            return;
        }

        List<WelfareTicketBean> mTickets = mTicketBeanData
                .getWelfareTicketBeans();
        if (mTickets == null || mTickets.size() == 0) {
            footerView.setState(4);
        } else {
            footerView.setState(1);
            // New items are added to the fragment's list and passed to the adapter separately.
            tickets.addAll(mTickets);
            appendTickets(mTickets);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the tasks are cancelled, so any callback that still arrives is
        // ignored.
        destroyed = true;
        ticketLoader.cancelTasks();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Visibility through hide/show and through onResume both start the page timing under
            // the current tab's name.
            StatisticsManager.getInstance().startPage(getTabName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage(getTabName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hint is recorded here. Loading starts only if the view already exists, and
        // otherwise createView starts it.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            loadWhenVisible();
        } else {
            this.isVisibleToUser = false;
        }
    }
}
