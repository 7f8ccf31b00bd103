/*
 * Shows one news tab as a pull-to-refresh list, with the tab's label taken from the fragment
 * arguments. On first show it reads a cached page for the label on an IO thread. A non-empty cache
 * is displayed at once and a refresh is requested from the layout; an empty cache leads to a
 * network refresh behind the full-screen loading overlay. Refreshes fetch page 1, replace the list
 * and write the cache, while load-more fetches the page held in the page field and appends it. The
 * three RxJava subscriptions deliver on the main thread and are cancelled in onDestroy, and
 * setItems and appendItems keep page in step with what is shown.
 */
package com.dortefen.weizhang.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalledex.view.widget.refreshlayout.QuametoRefreshLayout;
import com.jalledex.view.widget.refreshlayout.OnLoadmoreListener;
import com.jalledex.view.widget.refreshlayout.OnRefreshListener;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ClassUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ZixunHomeDataBean;
import com.dortefen.weizhang.beans.ZxItemBean;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.ui.adapters.ZixunAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewRefreshZixunFragment extends ViewPagerBaseFragment{

    private static final String  TAG  = ClassUtils.simpleNameOf(NewRefreshZixunFragment.class);
    private  ListView listView;
    private QuametoRefreshLayout quametoRefreshLayout;
    private ZixunAdapter adapter;
    private View toastView;

    private Subscription refreshSubscription;
    private Subscription loadMoreSubscription;
    private Subscription cacheSubscription;

    /**
     * Next page for load-more. Page 1 always comes from refreshData, so setItems resets this to 2
     * and each successful append adds one: after a refresh, load-more asks for page 2, then page
     * 3.
     */
    private int page = 2;
    /**
     * List last passed to setItems. onRefreshStart rebinds it to an empty adapter and appendItems
     * adds to it, so it must be set before any load-more result is appended.
     */
    private List<ZxItemBean> zxItems;
    /**
     * Tag id of this tab. The default is replaced from the LABEL_TAG argument in
     * onActivityCreated, and the id is part of the cache key.
     */
    private String tabLabel = "0";
    /**
     * True while the list on screen came from the cache. refreshData uses it to choose between the
     * load and refreshnew log actions, and clears it only when a refresh completes.
     */
    private boolean hasCachedData = false;

    /**
     * Both colours are parsed with Color.parseColor on each toast: the background is ARGB black
     * with alpha 0x80 (128 of 255, about half) and the text is opaque white.
     */
    private String toastTextColor = "#FFFFFF";
    private String toastBackgroundColor = "#80000000";

    /**
     * Reads the cached response for label, which decides how the first network load is presented.
     */
    private void loadCachedData(final String label) {

        cacheSubscription = Observable.just(label)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, ZixunHomeDataBean>() {
                    @Override
                    public ZixunHomeDataBean call(String s) {
                        ZixunHomeDataBean parsed = null;
                        try {
                            // The key joins a fixed prefix with the label, the same key
                            // refreshData writes, so each tab has its own cache entry. Any read or
                            // parse exception is logged and becomes a miss by returning null.
                            parsed =  CacheUtils.readParsed("zixun_new_list_data" + label, new GenericResultParser<ZixunHomeDataBean>() {
                                            //Do nothing
                            });
                        } catch (Exception e) {
                            Logger2.warn(TAG, e.toString(), e);
                        }

                        return parsed;

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZixunHomeDataBean>() {
                    @Override
                    public void call(ZixunHomeDataBean zixunHomeDataBean) {
                        // Only a non-empty cached list counts as a hit. It is shown immediately
                        // and the layout's own refresh is started with autoRefresh(500), so stale
                        // items stay visible instead of the loading overlay.
                        if (zixunHomeDataBean != null && zixunHomeDataBean.getZxItemBean() != null && zixunHomeDataBean.getZxItemBean().size() > 0 ) {
                            hasCachedData = true;
                            setItems(zixunHomeDataBean.getZxItemBean());
                            quametoRefreshLayout.autoRefresh(500);

                        } else {
                            // Nothing usable is cached, so the first load goes through refreshData
                            // with isloding true, which drives the full-screen loading overlay
                            // rather than the pull header.
                            refreshData(label, true);
                        }
                    }
                });
    }


    /**
     * Fetches one more page for label and appends it. page is passed in by the load-more listener
     * from the field's value at call time.
     */
    private void loadMoreData(final String label, final int page){
        Logger2.info(TAG, "loadMoreData");
        loadMoreSubscription = Observable.create(new Observable.OnSubscribe<ZixunHomeDataBean>() {
            @Override
            public void call(Subscriber<? super ZixunHomeDataBean> subscriber) {
                try {
                    // Runs on the IO scheduler. A thrown exception goes to onError, which logs
                    // action value 2 and ends the load-more as failed.
                    ZixunHomeDataBean result = DataAccess.getServiceApi(getContext()).getZixunHome(page,label);
                    subscriber.onNext(result);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ZixunHomeDataBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "2");
                        quametoRefreshLayout.finishLoadmore(false);
                    }

                    @Override
                    public void onNext(ZixunHomeDataBean zixunHomeDataBean) {
                        // A status of 2 in the body is handled the same way as a network failure.
                        if ("2".equals(zixunHomeDataBean.getStatus())){
                            LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "2");
                            quametoRefreshLayout.finishLoadmore(false);
                        }else {
                            LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "1");
                            List<ZxItemBean> items = zixunHomeDataBean.getZxItemBean();
                            // A non-empty page ends the load-more as successful and is appended.
                            // An empty page instead marks the layout as having no more data, which
                            // refreshData clears after its next successful refresh.
                            if(items != null && items.size()>0){
                                quametoRefreshLayout.finishLoadmoreDelayed(0,true,false);
                                appendItems(items);
                            }else{
                                quametoRefreshLayout.setLoadmoreFinished(true);//加载完后没有更多数据了
                            }
                        }

                    }

                    @Override
                    public void onStart() {
                        // onStart runs before the request, so each attempt logs 0 first and then 1
                        // or 2 from its outcome.
                        LegoLogManager.logActionWithParam(getContext(), "news", "refreshold", "0");

                    }
                });

    }


    /**
     * Fetches page 1 for label and replaces the list. isloding chooses the feedback: true drives
     * the loading overlay (first load and retry), while false shows a toast and closes the
     * pull-to-refresh header.
     */
    private void refreshData(final String label,final boolean isloding){
        refreshSubscription = Observable.create(new Observable.OnSubscribe<ZixunHomeDataBean>() {
            @Override
            public void call(Subscriber<? super ZixunHomeDataBean> subscriber) {
                try {
                    ZixunHomeDataBean result = DataAccess.getServiceApi(getContext()).getZixunHome(1, label);
                    // A null body, a missing or empty item list, or status 2 is turned into an
                    // error. A refresh therefore never replaces the screen with an empty list and
                    // never caches one.
                    if(result==null || result.getZxItemBean()==null || result.getZxItemBean().size()==0 || "2".equals(result.getStatus())){
                        subscriber.onError(new Exception());
                        return;
                    }else {
                        // The result is emitted first and only then written under the same key
                        // that loadCachedData reads.
                        subscriber.onNext(result);
                        CacheUtils.writeObject("zixun_new_list_data" + label, result);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ZixunHomeDataBean>() {
                    @Override
                    public void onCompleted() {
                        // Success ends the cache-backed phase, so later refreshes are logged as
                        // refreshnew.
                        hasCachedData = false;
                        if (isloding){
                            loadingView.showNormal();
                        } else {
                            UnreadBadge.showToast(getContext(), toastView, "更新成功", Color.parseColor(toastBackgroundColor), Color.parseColor(toastTextColor));
                            // finishRefresh is called only while the header is actually
                            // refreshing, as it is after a pull or after autoRefresh.
                            if (quametoRefreshLayout.isRefreshing()){
                                quametoRefreshLayout.finishRefresh(0, true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure logs value 2 under the same action name that onStart chose for
                        // this attempt.
                        if (hasCachedData) {
                            LegoLogManager.logActionWithParam(getContext(), "news", "load", "2");
                        }else {
                            LegoLogManager.logActionWithParam(getContext(), "news", "refreshnew", "2");
                        }
                        if (isloding){
                            // The overlay shows its error state, and its retry listener calls
                            // refreshData again with isloding true.
                            loadingView.showNetworkError();
                        }
                        else {
                            UnreadBadge.showToast(getContext(), toastView, "加载失败，请重新加载", Color.parseColor(toastBackgroundColor), Color.parseColor(toastTextColor));
                            if (quametoRefreshLayout.isRefreshing()){
                                quametoRefreshLayout.finishRefresh(0, false);
                            }
                        }

                    }

                    @Override
                    public void onNext(ZixunHomeDataBean zixunHomeDataBean) {
                        List<ZxItemBean> items = zixunHomeDataBean.getZxItemBean();
                        if (items != null && items.size() > 0){
                            if (hasCachedData) {
                                LegoLogManager.logActionWithParam(getContext(), "news", "load", "1");
                            } else {
                                LegoLogManager.logActionWithParam(getContext(), "news", "refreshnew", "1");
                            }
                            setItems(items);
                            // A successful refresh re-enables load-more in case an earlier empty
                            // page had marked the end.
                            quametoRefreshLayout.setLoadmoreFinished(false);
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart shows the overlay only for isloding loads. It logs value 0 under
                        // load while cached items are shown, and under refreshnew otherwise.
                        if(isloding){
                            loadingView.showLoadingDefault();
                        }
                        if (hasCachedData){
                            LegoLogManager.logActionWithParam(getContext(), "news", "load", "0");
                        }else {
                            LegoLogManager.logActionWithParam(getContext(),"news","refreshnew","0");
                        }
                    }
                });
    }

    /**
     * 替换列表
     * @param data
     */
    private void setItems(List<ZxItemBean> data){
        // Replaces the shown list and resets page to 2, because this data is page 1.
        zxItems = data;
        adapter.setItems(data);
        page = 2;
    }

    /**
     * 追加到原来列表后面
     * @param data
     */
    private void appendItems(List<ZxItemBean> data){
        // Adds a loaded page to both the kept list and the adapter, then advances page. zxItems
        // must already have been set by setItems.
        zxItems.addAll(data);
        adapter.addItems(data);
        page++;
    }



    /**
     * 初始化刷新控件
     *
     */
    private void initRefreshLayout(){
        // Pull-down refreshes pass isloding false, so feedback is a toast and a closed header
        // rather than a change to the overlay.
        quametoRefreshLayout.setEnableRefresh(true);
        quametoRefreshLayout.setOnQuametoRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(QuametoRefreshLayout refreshlayout) {
                refreshData(tabLabel,false);//刷新其对应的数据
            }
        });



        quametoRefreshLayout.setEnableLoadmore(true);
        quametoRefreshLayout.setOnQuametoLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadMore(QuametoRefreshLayout quametoRefreshLayout ) {
                // If the layout reports a load already in progress, it is stopped before a new
                // request for the current page is made.
                if (NewRefreshZixunFragment.this.quametoRefreshLayout.isLoading()) {
                    NewRefreshZixunFragment.this.quametoRefreshLayout.stopLoading();
                }
                loadMoreData(tabLabel,page); //加载更多
            }
        });
    }

    @Override
    protected View createView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info(TAG, "initContentView");
        View viewGroup = inflater.inflate(R.layout.fragment_zixun, container, false);
        // initRefreshLayout uses quametoRefreshLayout, so it runs right after that view is found.
        quametoRefreshLayout = (QuametoRefreshLayout) viewGroup.findViewById(R.id.quametoRefreshLayout);
        //设置刷新View、加载更多View
        initRefreshLayout();
        toastView  = viewGroup.findViewById(R.id.public_toast_view);
        listView = (ListView) viewGroup.findViewById(R.id.zixun_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item comes from the adapter. A null item is ignored; otherwise the
                // click is logged once as picword and once under this tab's key before the item is
                // opened.
                ZxItemBean item = (ZxItemBean) (parent.getAdapter().getItem(position));
                if (null == item) {
                    return;
                }

                LegoLogManager.logActionWithParam(getContext(),"news","picword",item.getId());
                LegoLogManager.logActionWithParam(getContext(), "news", "tab" + tabLabel, item.getId());

                JumpActionUtils.jump(getContext(), item);
            }
        });

        // The overlay covers the loading_layout area, and its retry reruns a first-load style
        // refresh for this tab.
        loadingView = new LoadingOverlay(getActivity(), (ViewGroup) viewGroup.findViewById(R.id.loading_layout));
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isZero) {
                refreshData(tabLabel, true);
            }
        });

        adapter = new ZixunAdapter(getContext());
        listView.setAdapter(adapter);

        return viewGroup ;
    }

    @Override
    protected void onRefreshStart() {

        // Loading is skipped when the adapter already has items. Otherwise items kept in zxItems
        // are rebound, and only when there are none does loading start from the cache.
        if (adapter.getItems().size() > 0) {
            return;
        }


        if (zxItems == null || zxItems.size() == 0) {
            loadCachedData(tabLabel);
        } else {
            adapter.setItems(zxItems);
        }


    }

    @Override
    protected boolean isLoadOnce() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // tabLabel is read before super.onActivityCreated runs. getArguments must return a bundle
        // here, and a missing LABEL_TAG key leaves tabLabel null.
        Bundle bundle = getArguments();
        tabLabel = bundle.getString("LABEL_TAG");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // All three subscriptions are cancelled so that no callback touches the views or the
        // adapter after destruction.
        RxUtils.unsubscribeQuietly(refreshSubscription);
        RxUtils.unsubscribeQuietly(loadMoreSubscription);
        RxUtils.unsubscribeQuietly(cacheSubscription);
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");
    }
}
