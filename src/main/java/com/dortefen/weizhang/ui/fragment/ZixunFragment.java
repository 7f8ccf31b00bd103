/*
 * Shows a pull-to-refresh news list for one label as a page in a ViewPager. On first show it reads
 * a cached first page from disk, displays it and then starts a pull refresh; if there is no cache
 * it fetches page 1 from the network instead. Page 1 results replace the list and are written back
 * to the cache, and reaching the bottom fetches the next page and appends it. pageIndex, the
 * footer state and fromCache tie these loads together. Every load runs its work on the io
 * scheduler and delivers results on the main thread, and all three subscriptions are released in
 * onDestroy.
 */
package com.dortefen.weizhang.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ZixunHomeDataBean;
import com.dortefen.weizhang.beans.ZxItemBean;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.ui.adapters.ZixunAdapter;
import com.dortefen.weizhang.ui.views.ListFooterHelper;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ZixunFragment extends ViewPagerBaseFragment {

    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private ListFooterHelper loadMoreFooter;
    private View footerView;
    private ZixunAdapter adapter;
    private View toastView;
    // 请求数据的页码
    private int pageIndex = 2;
    // 资讯页签标签参数
    private String label = "0";
    // 资讯页面是否显示缓存中的数据
    private boolean fromCache = false;
    // 资讯数据
    private List<ZxItemBean> items;

    /**
     * Each field holds only the latest subscription of its kind and is overwritten on every new
     * load.
     */
    private Subscription initSubscription;
    private Subscription cacheSubscription;
    private Subscription loadMoreSubscription;

    /**
     * Last non-zero first visible row, restored by onRefreshStart when the list is rebound.
     */
    private int firstVisiblePosition;

    /**
     * ARGB colour strings parsed with Color.parseColor for the success and failure toasts.
     */
    private String backgroundColor = "#80000000";
    private String textColor = "#FFFFFF";

    @Override
    protected View createView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("ZixunFragment", "initContentView");
        View convertView = inflater.inflate(R.layout.f_zixun, container, false);

        ptrLayout = (PtrClassicFrameLayout) convertView.findViewById(R.id.zixun_ptr_layout);
        toastView = convertView.findViewById(R.id.public_toast_view);
        // A pull is allowed only when the list is scrolled to its top, and the refresh reloads
        // page 1 without the overlay, so it reports through a toast and refreshComplete.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadRemoteList(label, false);
            }
        });

        listView = (ListView) convertView.findViewById(R.id.zixun_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView wraps the adapter once a footer is added, and addFooterView(View)
                // registers the footer with null data, so tapping the footer yields null here.
                ZxItemBean bean = (ZxItemBean) adapterView.getAdapter().getItem(i);
                if (bean == null) {
                    return;
                }
                LegoLogManager.logActionWithParam(getContext(), "news", "picword", bean.getId());
                LegoLogManager.logActionWithParam(getContext(), "news", "tab" + label, bean.getId());
                JumpActionUtils.jump(getContext(), bean);
            }
        });

        loadingView = new LoadingOverlay(getActivity(), (ViewGroup) convertView.findViewById(R.id.loading_layout));
        // Retry after a full-screen error reloads page 1 with the overlay shown again.
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {

            @Override
            public void onRetry(boolean bottomIsOn) {
                loadRemoteList(label, true);
            }
        });

        // Inflated against listView without attaching so its list layout params apply; it is added
        // before setAdapter, which older Android versions require for footers.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_item, listView, false);
        loadMoreFooter = new ListFooterHelper(getContext(), footerView);
        loadMoreFooter.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIndex only advances on success, so a retry asks again for the page that
                // failed.
                loadMore(label, pageIndex);
            }
        });
        listView.addFooterView(footerView);
        adapter = new ZixunAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        return convertView;
    }

    /**
     * Reads the cached page 1 for the channel on the io thread; any read or parse exception is
     * logged and turned into null, which leads to a network load.
     */
    private void loadCachedList(final String channel) {
        initSubscription = Observable.just(channel)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, ZixunHomeDataBean>() {

                    @Override
                    public ZixunHomeDataBean call(String channel) {
                        try {
                            return CacheUtils.readParsed("zixun_new_list_data" + channel, new GenericResultParser<ZixunHomeDataBean>() {
                            });
                        } catch (Exception ex) {
                            Logger2.warn("ZixunFragment", ex.toString(), ex);
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZixunHomeDataBean>() {
                    @Override
                    public void call(ZixunHomeDataBean bean) {
                        // A non-empty cache is shown at once and then refreshed through the
                        // pull-to-refresh, which ends in onRefreshBegin and loadRemoteList without
                        // the overlay.
                        if (bean != null && bean.getZxItemBean() != null && bean.getZxItemBean().size() > 0) {
                            fromCache = true;
                            setItems(bean.getZxItemBean());
                            ptrLayout.autoRefresh(false, 500);
                        } else {
                            // No usable cache, so the first load blocks the page with the loading
                            // overlay.
                            loadRemoteList(channel, true);
                        }
                    }
                });
    }

    // 底部状态：1 正常，2 加载失败，3 加载中，4 没有更多数据
    private void loadMore(final String channel, final int page) {
        Logger2.info("ZixunFragment", "loadMoreData");

        loadMoreSubscription = Observable.create(new Observable.OnSubscribe<ZixunHomeDataBean>() {
            @Override
            public void call(Subscriber<? super ZixunHomeDataBean> subscriber) {
                try {
                    // A request exception goes to onError, so the footer shows state 2 and its
                    // retry button.
                    subscriber.onNext(DataAccess.getServiceApi(getContext()).getZixunHome(page, channel));
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ZixunHomeDataBean>() {
            @Override
            public void onStart() {
                LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "0");
                // onStart runs synchronously on the subscribing main thread, so state 3 is set
                // before any result and makes the scroll listener ignore the bottom until this
                // load ends.
                loadMoreFooter.setState(3);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadMoreFooter.setState(2);
                LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "2");
            }

            @Override
            public void onNext(ZixunHomeDataBean bean) {
                // A status of "2" is treated like a failed request.
                if ("2".equals(bean.getStatus())) {
                    LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "2");
                    loadMoreFooter.setState(2);
                    return;
                }
                LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "1");

                List<ZxItemBean> items = bean.getZxItemBean();
                if (items == null || items.size() <= 0) {
                    // An empty page sets state 4, which stops scroll-triggered loads until
                    // setItems resets the footer.
                    loadMoreFooter.setState(4);
                    return;
                }

                loadMoreFooter.setState(1);
                appendItems(items);
            }
        });
    }

    /**
     * Loads page 1; useOverlay picks between the full-screen overlay (first load or retry) and a
     * toast plus refreshComplete (pull refresh).
     */
    private void loadRemoteList(final String channel, final boolean useOverlay) {
        cacheSubscription = Observable.create(new Observable.OnSubscribe<ZixunHomeDataBean>() {
            @Override
            public void call(Subscriber<? super ZixunHomeDataBean> subscriber) {
                try {
                    ZixunHomeDataBean bean = DataAccess.getServiceApi(getContext()).getZixunHome(1, channel);
                    // A null bean, an empty list or status "2" all become a plain Exception, so
                    // the subscriber treats them like a network failure, and the cache is written
                    // only after a usable result.
                    if (bean == null || bean.getZxItemBean() == null || bean.getZxItemBean().size() == 0
                            || "2".equals(bean.getStatus())) {
                        subscriber.onError(new Exception());
                        return;
                    }
                    subscriber.onNext(bean);
                    CacheUtils.writeObject("zixun_new_list_data" + channel, bean);
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ZixunHomeDataBean>() {
            @Override
            public void onStart() {
                if (useOverlay) {
                    loadingView.showLoadingDefault();
                }
                if (fromCache) {
                    LegoLogManager.logActionWithParam(getContext(), "news", "load", "0");
                } else {
                    LegoLogManager.logActionWithParam(getContext(), "news", "refreshnew", "0");
                }
            }

            @Override
            public void onCompleted() {
                // Cleared so later pull refreshes are logged as "refreshnew".
                fromCache = false;
                if (useOverlay) {
                    loadingView.showNormal();
                } else {
                    UnreadBadge.showToast(getContext(), toastView, "更新成功", Color.parseColor(backgroundColor), Color.parseColor(textColor));
                    // The overlay path may run without a pull refresh in progress, so
                    // refreshComplete is only called when one is.
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (fromCache) {
                    LegoLogManager.logActionWithParam(getContext(), "news", "load", "2");
                } else {
                    LegoLogManager.logActionWithParam(getContext(), "news", "refreshnew", "2");
                }
                if (useOverlay) {
                    loadingView.showNetworkError();
                } else {
                    UnreadBadge.showToast(getContext(), toastView, "加载失败，请重新加载", Color.parseColor(backgroundColor), Color.parseColor(textColor));
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                }
            }

            @Override
            public void onNext(ZixunHomeDataBean bean) {
                List<ZxItemBean> items = bean.getZxItemBean();
                // The io side already rejects empty lists; this guard only keeps setItems from
                // clearing the list.
                if (items == null || items.size() <= 0) {
                    return;
                }
                if (fromCache) {
                    LegoLogManager.logActionWithParam(getContext(), "news", "load", "1");
                } else {
                    LegoLogManager.logActionWithParam(getContext(), "news", "refreshnew", "1");
                }
                setItems(items);

            }
        });
    }

    /**
     * Replaces the whole list and resets paging, so after a refresh loading more starts again at
     * page 2 even if the footer had reached state 4.
     */
    private void setItems(List<ZxItemBean> items) {
        this.items = items;
        adapter.setItems(items);
        pageIndex = 2;
        loadMoreFooter.setState(1);
    }

    /**
     * Appends to both the kept list and the adapter, then moves to the next page, e.g. from 2 to
     * 3.
     */
    private void appendItems(List<ZxItemBean> items) {
        this.items.addAll(items);
        adapter.addItems(items);
        pageIndex++;
    }

    @Override
    protected boolean isLoadOnce() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The label is read before the base class runs its own onActivityCreated.
        label = getArguments().getString("LABEL_TAG");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops pending callbacks that would otherwise update views and the footer
        // after the fragment is gone.
        RxUtils.unsubscribeQuietly(cacheSubscription);
        RxUtils.unsubscribeQuietly(loadMoreSubscription);
        RxUtils.unsubscribeQuietly(initSubscription);
        super.onDestroy();
        Logger2.info("ZixunFragment", "onDestroy");
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    Logger2.info("ZixunFragment", "onScrollStateChanged");
                    // getCount includes the footer, so this continues only when the footer row is
                    // visible and no page load (state 3) is running.
                    if (view.getLastVisiblePosition() != (view.getCount() - 1)
                            || loadMoreFooter.getState() == 3) {
                        return;
                    }

                    // 数据为空时不加载下一页
                    if (loadMoreFooter.getState() != 4) {
                        loadMore(label, pageIndex);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Logger2.info("view.getLastVisiblePosition() = " + view.getLastVisiblePosition() + ", view.getCount = "
                            + view.getCount() + ", firstVisibleItem = " + firstVisibleItem +
                            ", visibleItemCount = " + visibleItemCount + ", totalItemCount = " +
                            totalItemCount
            );

            // Zero is never stored, so scrolling back to the top keeps the previous position.
            if (firstVisibleItem != 0) {
                firstVisiblePosition = firstVisibleItem;
            }
            // 所有条目都已在一屏内显示时，不再加载更多
            if (firstVisibleItem != 0 && visibleItemCount == view.getCount()) {
                loadMoreFooter.setState(4);
            }
        }
    };

    @Override
    protected void onRefreshStart() {
        // The adapter already holds data, so nothing is reloaded.
        if (adapter.getItems().size() > 0) {
            return;
        }
        if (items == null || items.size() == 0) {
            // 还没有数据时先读取缓存
            loadCachedList(label);
        } else {
            // The list was loaded before, so it is rebound from memory and the saved scroll
            // position is restored instead of reading the cache.
            adapter.setItems(items);
            if (firstVisiblePosition != 0) {
                listView.setSelection(firstVisiblePosition);
            }
        }
    }

}
