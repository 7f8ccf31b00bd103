/*
 * Base for ranked list pages with pull-to-refresh, a load-more footer and a full-page loading
 * overlay; subclasses supply the actual loads. onCreateView inflates rank_view and runs initView
 * first. It then wires the overlay retry, the pull handler, the footer retry and the scroll
 * listener, and calls initData. onFirstLoad runs once, as soon as the view exists and the page is
 * visible, in whichever order those happen. currentPage, isReload and lockLoad are public state
 * shared between these callbacks and the subclass's loadData and loadMore.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.RankListDataHelper;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseRankFragment extends Fragment {
    /**
     * loading
     */
    public LoadingOverlay loadingView;
    /**
     * listview下部加载view
     */
    public ListFooterHelper footerView;
    /**
     * 加载数据的依赖类
     */
    public RankListDataHelper dataHelper;
    /**
     * 当前加载页面
     */
    public int currentPage = 1;
    /**
     * 重新加载
     */
    public boolean isReload = false;
    /**
     * 锁住加载
     */
    public boolean lockLoad = false;

    private PtrClassicFrameLayout refreshLayout;

    private Activity hostActivity;

    private ListView listView;

    /**
     * Together with needInit, these two flags gate tryFirstLoad; each is set by a different
     * lifecycle path.
     */
    private boolean isVisibleToUser = false;
    private boolean isViewCreated = false;
    private boolean needInit = true;

    public PtrClassicFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    public ListView getListView() {
        return listView;
    }


    public abstract void initView(View view);

    protected abstract void initData();

    protected abstract void onFirstLoad();

    protected abstract void loadData();

    protected abstract void loadMore();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hostActivity = getActivity();
        View view = inflater.inflate(R.layout.rank_view, container, false);

        // initView runs before loadingView, refreshLayout, listView and footerView are assigned,
        // so they are still null inside it.
        initView(view);


        loadingView = new LoadingOverlay(hostActivity, (ViewGroup) view.findViewById(R.id.rank_loading_layout));
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean retry) {
                // Only an overlay retry sets isReload to true; a pull and a footer retry both set
                // it to false.
                isReload = true;
                loadData();
            }
        });

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rank_ptr_layout);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 响应下拉刷新事件
                isReload = false;
                // The footer is put back to state 1 on every pull, but while lockLoad is set the
                // pull starts no load.
                footerView.setState(1);
                if (!lockLoad) {
                    loadData();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Defers to the library's default check of whether the content can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        listView = (ListView) view.findViewById(R.id.rank_refresh_view);

        // The footer is inflated with listView as parent for layout params but not attached;
        // addFooterView attaches it below.
        View footView = inflater.inflate(R.layout.list_foot_item, listView, false);
        footerView = new ListFooterHelper(getActivity(), footView);
        footerView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReload = false;
                loadMore();
            }
        });
        listView.addFooterView(footView);

        listView.setOnScrollListener(scrollListener);

        initData();
        isViewCreated = true;
        // Covers the case where the page became visible before the view existed.
        tryFirstLoad();
        return view;
    }

    private void tryFirstLoad() {
        // needInit is cleared before onFirstLoad and is never set back, so the first load happens
        // at most once per instance.
        if(needInit && isViewCreated && isVisibleToUser) {
            needInit = false;
            onFirstLoad();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Branches on the value read back from super rather than on the parameter.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            tryFirstLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }


    /**
     * listview的scrollListener
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // When scrolling stops with the last adapter position in view, loads more
                    // unless the footer state is 3 or 4. With 20 rows plus the footer, getCount is
                    // 21, so last visible position 20 triggers loadMore.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && footerView.getState() != 3) {
                        if (footerView.getState() == 4) {
                            break;
                        }
                        loadMore();
                    }
                    break;

                default:
                    break;
            }
        }
    };


}
