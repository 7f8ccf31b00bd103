/*
 * Drives the new-car page: load starts cached reads and network requests side by side, and each
 * result is pushed into the NewCarContract view on the main thread. The brand list and the header
 * block (quick finds, tag finds, hot series, hot brands) are read from CarBuyFileCache and also
 * fetched over the network, and both paths use the same show methods; a complete network header is
 * also written back through the cache. A red dot count lives in CarRedStore: showHeader draws a
 * new one when needed, loadBrands marks it as seen, and loadHotBoxes checks it together with the
 * ad list that refresh fills.
 */
package com.bj58.android.buycar.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.BuyCarListenerHolder;
import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.buycar.api.CarApi;
import com.bj58.android.buycar.bean.AdDownloadItem;
import com.bj58.android.buycar.bean.BannerData;
import com.bj58.android.buycar.bean.CarAdBean;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.CarBuyHeaderBean;
import com.bj58.android.buycar.bean.GroupCarBrand;
import com.bj58.android.buycar.model.BuycarNewCarBannerPresenter;
import com.bj58.android.buycar.model.CarBrandListModel;
import com.bj58.android.buycar.model.CarBuyFileCache;
import com.bj58.android.buycar.model.CarSelectModel;
import com.bj58.android.buycar.newcar.NewCarContract;
import com.bj58.android.buycar.redpoint.RedDotChecker;
import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsDate;
import com.bj58.android.common.utils.UtilsRx;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.http.volley.NetworkModelContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 逻辑层
 */

public class BuycarPresenter implements NewCarContract.Presenter {
    /**
     * Copy of the last ad list read by refresh; loadHotBoxes passes it to RedDotChecker, so it
     * stays empty until a read has returned a non-null list.
     */
    private List<AdDownloadItem> mAdList = new ArrayList<>();
    private NewCarContract.View2 mView;

    private Subscription brandSubscription;
    private Subscription headerCheckSubscription;
    private Subscription headerSubscription;
    private Subscription adSubscription;
    private Subscription bannerSubscription;

    private boolean isRequestAdDataSucess = false;

    public BuycarPresenter(NewCarContract.View2 view) {
        mView = view;
        bannerModel = new BuycarNewCarBannerPresenter();
    }

    /**
     * Returns a value from 0 to n - 1; showHeader calls it with 5, so a new red dot count is 0 to
     * 4.
     */
    private int genRandomNum(int n) {
        Random rand = new Random();
        return rand.nextInt(n);
    }

    /**
     * Writes a network header through CarBuyFileCache.writeQuickFind on an IO thread; the Boolean
     * it emits reaches the main thread but is not acted on.
     */
    @SuppressLint("RxJavaThreadError")
    private void headerCheck(final CarBuyHeaderBean data) {
        UtilsRx.unsubscribe(headerCheckSubscription);
        headerCheckSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    subscriber.onNext(CarBuyFileCache.writeQuickFind(data));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isSuccess) {

                    }
                });
    }


    private void showHeader(CarBuyHeaderBean data) {
        mView.showSelectList(data.getQuickFinds());
        mView.showCompare(data.getTagFinds());
        mView.showHotBoxes(data.getHotSeries());
        // Because && binds tighter than ||, a new count is drawn when the stored value is -2, or
        // when it is -1 and the saved time is not today; any other stored value, such as a count
        // of 3 drawn earlier, is shown unchanged. -1 is what loadBrands stores along with the
        // current time.
        int mRedPointNum = CarRedStore.getShowCarRed();
        // 第一次展示或不是当天时，随机红点数
        if (mRedPointNum == -2 || mRedPointNum == -1 && !UtilsDate.isToday(new Date(CarRedStore.getSaveCarRedTime()))) {
            mRedPointNum = genRandomNum(5);

            Log.e("eee", "小红点" + mRedPointNum);
            // Once stored, the drawn count is reused by every later call until loadBrands resets
            // it to -1.
            CarRedStore.setShowCarRed(mRedPointNum);
        }

        mView.showBrands(data.getHotBrands(), mRedPointNum);

    }

    /**
     * Reads the cached brand list and the cached header on IO threads, each in its own
     * subscription, and shows them on the main thread; an empty brand list or a null header is
     * skipped, leaving the view as it is.
     */
    @SuppressLint("RxJavaThreadError")
    private void loadBrandsAndHeader() {

        UtilsRx.unsubscribe(brandSubscription);

        brandSubscription = rx.Observable.create(new rx.Observable.OnSubscribe<List<GroupCarBrand>>() {
            @Override
            public void call(Subscriber<? super List<GroupCarBrand>> subscriber) {
                try {
                    subscriber.onNext(CarBuyFileCache.readCarBrandList());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<List<GroupCarBrand>>() {
                    @Override
                    public void onNext(List<GroupCarBrand> list) {
                        if (!UtilsString.isEmpty(list)) {
                            showBrandList(list);
                        }
                    }
                });

        UtilsRx.unsubscribe(headerSubscription);
        headerSubscription = rx.Observable.create(new rx.Observable.OnSubscribe<CarBuyHeaderBean>() {
            @Override
            public void call(Subscriber<? super CarBuyHeaderBean> subscriber) {
                try {
                    subscriber.onNext(CarBuyFileCache.readQuickFind());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<CarBuyHeaderBean>() {
                    @Override
                    public void onNext(CarBuyHeaderBean carBuyHeaderBean) {
                        if ( carBuyHeaderBean !=null) {
                            showHeader(carBuyHeaderBean);
                        }
                    }
                });

    }

    /**
     * Fetches the brand list over the network; a result is dropped when mView.isEmpty() returns
     * true, and failures and raw responses are ignored, so whatever the cache showed stays.
     */
    private void loadBrandList() {
        CarBrandListModel model = new CarBrandListModel(UtilsToolsParam.getParamContext());
        model.loadData(null, new NetworkModelContract.Listener<List<GroupCarBrand>>() {

            @Override
            public void onSuccess(List<GroupCarBrand> result) {
                if (BuycarPresenter.this.mView.isEmpty()) {
                    return;
                }
                showBrandList(result);
            }

            @Override
            public void onSuccessRaw(String raw) {

            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }

    /**
     * Same group split as the cached path, plus an index bar with "#" in front of the letters, so
     * letters ["A", "B"] give the index ["#", "A", "B"].
     */
    private void showBrandList(List<GroupCarBrand> result) {
        List<List<CarBrandBean>> brands = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (GroupCarBrand brand : result) {
            brands.add(brand.getCarBrandBeanList());
            letters.add(brand.getFirstLetter());
        }
        mView.showBrandGroups(brands, letters);
        List<String> keys = new ArrayList<>();
        keys.add("#");
        keys.addAll(letters);
        mView.setIndexLetters(keys.toArray(new String[keys.size()]));
    }

    /**
     * Accepts a network header only when all four lists are non-empty and mView.isEmpty() is
     * false; an accepted header is handed to headerCheck for writing and then shown, while a
     * partial result or failure leaves the cached header in place.
     */
    private void loadHeader() {
        CarSelectModel model = new CarSelectModel(UtilsToolsParam.getParamContext());
        model.loadData(null, new NetworkModelContract.Listener<CarBuyHeaderBean>() {

            @Override
            public void onSuccess(CarBuyHeaderBean result) {
                if (UtilsString.isEmpty(result.getQuickFinds()) ||
                        UtilsString.isEmpty(result.getTagFinds()) ||
                        UtilsString.isEmpty(result.getHotBrands()) ||
                        UtilsString.isEmpty(result.getHotSeries())) {
                    return;
                }
                if (mView.isEmpty()) {
                    return;
                }
                headerCheck(result);
                showHeader(result);
            }

            @Override
            public void onSuccessRaw(String raw) {

            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }


    /**
     * Shows only the first entry of gouchehoveredentry.data, cast to BannerData; a missing entry
     * or an empty data list shows nothing.
     */
    @SuppressLint("RxJavaThreadError")
    private void loadBanner() {
        UtilsRx.unsubscribe(bannerSubscription);
        bannerSubscription = CarApi.getCarAd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<CarAdBean>() {
                    @Override
                    public void onNext(CarAdBean carAdBean) {
                        if (carAdBean.gouchehoveredentry != null) {
                            if (!UtilsString.isEmpty(carAdBean.gouchehoveredentry.data)) {
                                BannerData data = (BannerData) carAdBean.gouchehoveredentry.data.get(0);
                                mView.loadBanner(data);
                            }
                        }
                    }
                });
    }

    /**
     * The cached-read subscriptions are created before the network requests start, but each result
     * is shown whenever it arrives, so a network reply replaces cached content shown earlier.
     */
    @Override
    public void load() {
        loadBrandsAndHeader();
        refresh();
        loadBrandList();
        loadHeader();
        loadBanner();
        loadBannerData("operateBuycarNewCar");
    }

    /**
     * Does nothing when BuyCarListenerHolder has no listener; otherwise the dialog is dismissed
     * before the listener's register gets the context.
     */
    @Override
    public void registerVip(Context context, String userId, String imei) {
        if (BuyCarListenerHolder.getListener() != null) {
            mView.dismissDialog();
            BuyCarListenerHolder.getListener().register(context);
        }
    }

/**
 * 车广banner
 */
    private BuycarNewCarBannerPresenter bannerModel;
    /**
     * Passes the whole banner list for the given id to showBanners; load uses the id
     * "operateBuycarNewCar".
     */
    public void loadBannerData(String id){
        bannerModel.loadExamExpandData(new Action1<List<BannerData>>() {
            @Override
            public void call(List<BannerData> homeBannerDatas) {
                mView.showBanners(homeBannerDatas);
            }
        },id);
    }

    /**
     * Reads the cached ad list on an IO thread; an error or a null list calls showEmpty, while any
     * non-null list, even an empty one, replaces mAdList and goes to showAds. Clearing first keeps
     * mAdList equal to the latest read instead of a growing union.
     */
    @SuppressLint("RxJavaThreadError")
    @Override
    public void refresh() {
        UtilsRx.unsubscribe(adSubscription);
        adSubscription=Observable.create(new Observable.OnSubscribe<List<AdDownloadItem>>() {
            @Override
            public void call(Subscriber<? super List<AdDownloadItem>> subscriber) {
                try {
                    subscriber.onNext(CarBuyFileCache.readBusyBoxList());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<AdDownloadItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                mView.showEmpty();

            }

            @Override
            public void onNext(List<AdDownloadItem> adDownloadItems) {
                if (adDownloadItems==null){
                    mView.showEmpty();
                }
                else {
                    mAdList.clear();
                    mAdList.addAll(adDownloadItems);
                    mView.showAds(adDownloadItems);
                }
            }
        });
    }

    /**
     * Stores -1 with the current time, so showHeader keeps showing -1 for the rest of that day and
     * draws a new count on a later day.
     */
    @Override
    public void loadBrands() {
        CarRedStore.setShowCarRed(-1);
        CarRedStore.setSaveCarRedTime(System.currentTimeMillis());
    }

    /**
     * Shows content only when the stored count is negative, such as the -1 loadBrands stores, and
     * RedDotChecker.isWithoutRedDot returns true for mAdList.
     */
    @Override
    public void loadHotBoxes() {
        if (CarRedStore.getShowCarRed()>=0){
            return;
        }
        if (!RedDotChecker.isWithoutRedDot(mAdList)) return;
        mView.showContent();
    }

    @Override
    public void destroy() {
        UtilsRx.unsubscribe(brandSubscription);
        UtilsRx.unsubscribe(headerSubscription);
        UtilsRx.unsubscribe(bannerSubscription);
        UtilsRx.unsubscribe(adSubscription);
    }

}
