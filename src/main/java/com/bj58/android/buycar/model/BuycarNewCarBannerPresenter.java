/*
 * Supplies the banner list for a given exam type, preferring a network fetch and falling back to a
 * file cache and an in-memory copy. loadExamExpandData starts a request only when no earlier
 * subscription is active and the throttle allows it; every other case goes to
 * loadBannersFromCache. A non-empty network result goes through applyBannerData, which stores it
 * in the banners field, records its code in CarRedStore, writes it to the "operateBuycarNewCar"
 * file and then calls back. The banners field is shared by both paths: once it is set, the cache
 * path returns it without reading the file.
 */
package com.bj58.android.buycar.model;

import android.annotation.SuppressLint;

import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.buycar.api.CarApi;
import com.bj58.android.buycar.bean.BannerData;
import com.bj58.android.buycar.bean.BannerDataList;
import com.bj58.android.buycar.bean.ExamExpandBean;
import com.bj58.android.buycar.newcar.RequestThrottle;
import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.common.utils.UtilsRx;
import com.bj58.android.common.utils.UtilsString;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BuycarNewCarBannerPresenter{
    private static final String TAG = "ExamExpandBasePagePresenter";
    /**
     * Holds the running network request, so a second call made while that request is active is
     * answered from the cache instead of starting another fetch.
     */
    private Subscription subscription;
    /**
     * Consulted on each load; when it refuses, the call is answered from memory or file.
     */
    private RequestThrottle dataLoader = new RequestThrottle();
    /**
     * Last list applied from the network or the file. It is raw and untyped, and it is handed to
     * callbacks as List<BannerData>.
     */
    private List banners;

    /**
     * 无进行中的请求且允许请求时从网络获取，否则或失败时读取缓存
     */
    @SuppressLint("RxJavaThreadError")
    public void loadExamExpandData(final Action1<List<BannerData>> callback, String curExamType) {
        // The && evaluates shouldRequest only when no request is outstanding, so the throttle is
        // not consulted for calls that would be rejected anyway.
        if (UtilsRx.isUnsubscribed(subscription) && dataLoader.shouldRequest()) {
            L.e(TAG, "getData()");
            // The work runs on the io scheduler and results are observed on the main thread, so
            // onNext, onError and every callback they reach run on the main thread.
            subscription = CarApi.getBannerExpand(curExamType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AutoUnsubscriber<ExamExpandBean>() {
                @Override
                public void onNext(ExamExpandBean bean) {
                    L.e(TAG, "getExamExtendData ok：");
                    // A missing or empty data list does not replace the stored list; the caller
                    // gets the cached banners instead.
                    if (bean.getOperateBuycarNewCar() != null && !UtilsString.isEmpty(bean.getOperateBuycarNewCar().data)) {
                        // 更新数据
                        applyBannerData(bean.getOperateBuycarNewCar(), callback);
                    } else {
                        loadBannersFromCache(callback);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    L.e(TAG, "getExamExtendData error：" + e.getMessage());
                    // On a network error the caller still gets an answer, from memory or from the
                    // file.
                    loadBannersFromCache(callback);
                }
            });
        } else {
            // Covers both a request already in flight and a throttled call.
            loadBannersFromCache(callback);
        }

    }

    @SuppressLint("RxJavaThreadError")
    private void applyBannerData(final BannerDataList newBanners, final Action1<List<BannerData>> callback) {
        // The field is set before the write starts, so the callback gets the new list whether or
        // not the write succeeds, and later cache loads return it without a file read.
        this.banners = newBanners.data;
        CarRedStore.setExamExpandCode(newBanners.code);
        // Writes the whole BannerDataList, including its code, under the same file name that
        // loadBannersFromCache reads.
        UtilsFile.rxWriteBeanToFile(UtilsToolsParam.getParamContext(), "operateBuycarNewCar", newBanners)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        callback.call(banners);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed write still delivers the list that is already held in memory.
                        super.onError(e);
                        callback.call(banners);
                    }
                });
    }

    /**
     * 从本地缓存读取数据，在主线程更新
     */
    @SuppressLint("RxJavaThreadError")
    private void loadBannersFromCache(final Action1<List<BannerData>> callback) {
        // A non-null list is returned at once, even if a file read earlier stored an empty list
        // here.
        if (banners != null) {
            callback.call(banners);
            return;
        }
        // Reads the bean written by applyBannerData and delivers it on the main thread.
        UtilsFile.rxReadBeanFromFile(UtilsToolsParam.getParamContext(), "operateBuycarNewCar", BannerDataList.class)
                .flatMap(new Func1<BannerDataList, Observable<BannerDataList>>() {
                    @Override
                    public Observable<BannerDataList> call(BannerDataList category) {
                        // Passes the read value through unchanged as a one-item Observable.
                        return wrapBannerList(category);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<BannerDataList>() {
                    @Override
                    public void onNext(BannerDataList bannerDataList) {
                        // The field is assigned even when the list is empty, but the callback runs
                        // only for a non-empty list, so an empty cache gives no callback. No
                        // onError is overridden here, so a failed read never reaches this onNext.
                        if (bannerDataList != null) {
                            banners = bannerDataList.data;
                            if (!UtilsString.isEmpty(banners)) callback.call(banners);
                        }
                    }
                });
    }

    /**
     * Emits the given list (which may be null) as a single item and then completes.
     */
    private Observable<BannerDataList> wrapBannerList(final BannerDataList bannerDataList) {
        return Observable.just(bannerDataList);
    }
}
