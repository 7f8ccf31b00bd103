/*
 * Shows a grid of service icons, first from a cached JSON copy and then from the network.
 * loadServices concatenates loadCachedIcons and fetchRemoteIcons, runs them on an io thread and
 * draws on the main thread through createSubscriber. concat fetches only after the cache read
 * completes, so cached icons appear first and a usable remote answer replaces them. A fetched
 * answer's JSON is written to home_oper.txt, which the next cache read parses. showServices hides
 * the page when there is nothing to show, and onItemClick logs the tapped icon and jumps to its
 * action.
 */
package com.dortefen.wbche.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.adapter.ServiceIconAdapter;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeIconBean;
import com.dortefen.weizhang.beans.HomeIconBean.PeccancyHeaderOperateIndexBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.HomeIconParse;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.utils.DataFileUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeServicePage extends BasePage implements AdapterView.OnItemClickListener {

    private Subscription subscription;
    /**
     * Rebuilt on each showServices; onItemClick reads the tapped item from it.
     */
    private ServiceIconAdapter adapter;
    /**
     * Set by the cache filter on every load: true when the cached JSON parsed to a bean.
     */
    private boolean hasCache;
    @Bind(R.id.gv_service)
    GridView gv_service;
    /**
     * Last bean parsed from the cache file; only readCachedBean sets it.
     */
    private HomeIconBean cacheBean;

    public HomeServicePage(Fragment parent) {
        super(parent);
    }

    /**
     * A null bean, null data or an empty list hides the whole page view; any later call with icons
     * makes it visible again.
     */
    private void showServices(PeccancyHeaderOperateIndexBean headerOperateIndexBean) {
        if (headerOperateIndexBean == null || headerOperateIndexBean.getData() == null || headerOperateIndexBean.getData().size() == 0) {
            getView2().setVisibility(View.GONE);
            return;
        }
        getView2().setVisibility(View.VISIBLE);
        List<PeccancyHeaderOperateIndexBean.DataBean> iconBeans = headerOperateIndexBean.getData();
        adapter = new ServiceIconAdapter(getContext(), iconBeans);
        gv_service.setAdapter(adapter);
        gv_service.setOnItemClickListener(this);
        gv_service.setFocusable(false);
    }

    private void loadServices() {
        RxUtils.unsubscribeQuietly(subscription);
        // concat subscribes to the remote source only after the cache source completes, so at most
        // two beans reach the subscriber, cached first.
        subscription = Observable.concat(loadCachedIcons(), fetchRemoteIcons())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber());

    }

    /**
     * Emits the fetched bean, or null on any failure, and never calls onError, so the concatenated
     * stream always completes.
     */
    private Observable<HomeIconBean> fetchRemoteIcons() {
        return Observable.create(new Observable.OnSubscribe<HomeIconBean>() {
            @Override
            public void call(Subscriber<? super HomeIconBean> subscriber) {
                subscriber.onNext(fetchRemoteBean());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Writes the raw JSON before returning, whatever the answer's code, so the next cache read
     * sees this answer; exceptions are logged and give null.
     */
    private HomeIconBean fetchRemoteBean() {
        HomeIconBean bean = null;
        try {
            bean = DataAccess.getWeizhangApi(getContext()).getHomeIcons("peccancyHeaderOperateIndexTop");
            if (bean != null) {
                DataFileUtils.writeDataFile("home_oper.txt", bean.getJson());
            }
        } catch (Exception e) {
            Logger2.warn(e.toString());
        }
        return bean;
    }

    /**
     * The filter drops a null bean, so a missing or unreadable cache emits nothing and only the
     * remote result can draw; it also records hasCache as a side effect.
     */
    private Observable<HomeIconBean> loadCachedIcons() {
        return Observable.create(new Observable.OnSubscribe<HomeIconBean>() {
            @Override
            public void call(Subscriber<? super HomeIconBean> subscriber) {
                subscriber.onNext(readCachedBean());
                subscriber.onCompleted();
            }
        }).filter(new Func1<HomeIconBean, Boolean>() {
            @Override
            public Boolean call(HomeIconBean bean) {
                hasCache = bean != null;
                return hasCache;
            }
        });
    }

    /**
     * Reads with readSdDataFile when dataFileExists reports the file, otherwise with readDataFile
     * on the context. Any exception while reading or parsing yields null and leaves cacheBean
     * unchanged.
     */
    private HomeIconBean readCachedBean() {
        HomeIconBean bean = null;
        try {
            String jsonStr;
            if (DataFileUtils.dataFileExists("home_oper.txt")) {
                jsonStr = DataFileUtils.readSdDataFile("home_oper.txt");
            } else {
                jsonStr = DataFileUtils.readDataFile(getContext(), "home_oper.txt");
            }

            Log.i("TAG", "getCacheBean" + " jsonStr = " + jsonStr);

            bean = new HomeIconParse().parse(jsonStr);
            cacheBean = bean;
            return bean;
        } catch (Exception e) {
        }
        return bean;
    }

    private Subscriber<HomeIconBean> createSubscriber() {
        return new Subscriber<HomeIconBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Releases the subscriber once both sources have completed.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HomeIconBean bean) {
                if (bean != null) {
                    // hasCache is false only when the cache emitted nothing, so this logs once for
                    // a remote bean shown without a cache.
                    if (!hasCache) {
                        LegoLogManager.logActionWithParam(getContext(), "main", "service", "1");
                    }
                    try {

                        if (bean == null && cacheBean != null) {
                            showServices(cacheBean.getBean());
                            return;
                        } else if (bean != null && bean.getCode() == 0 && bean.getBean() != null) {
                            showServices(bean.getBean());
                            return;
                        }
                    } catch (Exception e) {
                        Logger2.info(e.toString());
                    }
                }
            }
        };
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.page_home_service, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadServices();
    }

    @Override
    public void onResume() {
        // Each resume starts a fresh cache-then-network load, and loadServices first unsubscribes
        // the previous one.
        loadServices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribeQuietly(subscription);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the adapter built by the last showServices, so the item matches the
        // grid the user saw.
        PeccancyHeaderOperateIndexBean.DataBean iconBean = adapter.getItem(position);
        LegoLogManager.logActionWithParam(getContext(), "main", "clickicon", iconBean.getAction().getTitle());


        Intent intent = new Intent();
        // The icon's request id goes to the jump as the "box_id_to_detail" extra.
        intent.putExtra("box_id_to_detail", iconBean.getRequestid());

        JumpActionUtils.jumpWithExtras(getContext(), iconBean, intent);

        // Starts a statistics page named after the icon's action title, which the log call above
        // also uses.
        StatisticsManager.getInstance().startPage(iconBean.getAction().getTitle());
        //lego log code 当图标的logdata不为零的时候，发生点击事件的时候
        if (iconBean.getLogBean()!=null){
            AnalyticsUtils.reportEventWithValue(iconBean.getLogBean().getPagetype(),iconBean.getLogBean().getActiontype());
        }


    }
}
