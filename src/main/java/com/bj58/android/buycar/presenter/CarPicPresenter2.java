/*
 * Shows a car series' pictures by first displaying a copy cached in a file and then refreshing it
 * from the network, writing each non-empty network result back to that file. selectPic starts this
 * flow: it cancels any earlier load, resets firstLoad, reads the cache on an IO thread, and then
 * calls requestCarPics for page 1 on the main thread whether the read succeeded or failed.
 * firstLoad is shared state that stays true until cached or fetched pictures have been shown, and
 * while it is true the request shows the loading, empty and error states. askPrice keeps the
 * ask-price value from the last non-empty result for openAskPrice, while zoomPic fetches a page
 * without using the cache or firstLoad.
 */
package com.bj58.android.buycar.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bj58.android.buycar.base.net.DataSource.DataCallback;
import com.bj58.android.buycar.base.net.NetContract.NetView;
import com.bj58.android.buycar.base.net.NetPresenter;
import com.bj58.android.buycar.contract.PicDetailContract.PicDetailPresenter;
import com.bj58.android.buycar.contract.PicDetailContract.PicDetailView;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarPicInfo;
import com.bj58.android.buycar.model.CarPicInfoLoader;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.common.utils.UtilsRx;
import com.bj58.android.common.utils.UtilsString;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarPicPresenter2 extends NetPresenter implements PicDetailPresenter {
    private PicDetailView picView;
    /**
     * True from each selectPic until pictures are on screen; it is set false after a cache hit and
     * is not changed anywhere else.
     */
    private boolean firstLoad = true;
    /**
     * Holds only the newest cache write, so a new save can drop the one before it.
     */
    private Subscription saveSubscription;
    /**
     * Null until a non-empty result arrives through requestCarPics or zoomPic.
     */
    private String askPrice;
    private Subscription loadSubscription;


    public CarPicPresenter2(Context context, NetView view, PicDetailView picView) {
        super(context, view);
        this.picView = picView;
    }

    /**
     * 根据车系图[和车系子类的ID]缓存数据.
     */
    @SuppressLint("RxJavaThreadError")
    private void saveCarPics(final CarPicInfo resultBean, final CarPicBean bean) {
        // Drops the previous save subscription before starting a new one, so saveSubscription
        // always refers to the latest write.
        UtilsRx.unsubscribe(saveSubscription);
        saveSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    String seriesId = bean.getSeriesId();
                    String categoryId = bean.getCategoryId();
                    // The file name joins the prefix with the series and category IDs, e.g.
                    // seriesId "12" and categoryId "3" give "car_list123". selectPic reads the
                    // same name, so both places must build it identically.
                    UtilsFile.writeBeanToFile(UtilsToolsParam.getParamContext(), "car_list" + seriesId + categoryId, resultBean);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // do nothing.
                    }
                });
    }

    /**
     * Shows state 4 only while nothing has been displayed for the current selection; after a cache
     * hit a failed refresh leaves the cached pictures on screen.
     */
    private void showErrorIfFirst(boolean firstLoad) {
        if (firstLoad) {
            picView.showState(4);
        }
    }

    /**
     * Request parameters shared by requestCarPics and zoomPic; pageIndex is sent as its decimal
     * string, e.g. 1 becomes "1".
     */
    private HashMap<String, String> buildParams(CarPicBean bean, int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryid", bean.getCategoryId());
        params.put("seriesid", bean.getSeriesId());
        params.put("pageindex", String.valueOf(pageIndex));
        return params;
    }

    @Override
    public void openAskPrice() {
        picView.showAskPrice(askPrice);
    }

    @Override
    @SuppressLint("RxJavaThreadError")
    public void selectPic(final CarPicBean bean) {
        // Cancels any earlier cache read and marks the new selection as not yet shown, so the
        // first request for this bean shows the loader.
        UtilsRx.unsubscribe(loadSubscription);
        firstLoad = true;
        //1. 从缓存获取数据，如果有显示缓存数据
        loadSubscription = Observable.create(new Observable.OnSubscribe<CarPicInfo>() {
            @Override
            public void call(Subscriber<? super CarPicInfo> subscriber) {
                try {
                    String seriesId = bean.getSeriesId();
                    String categoryId = bean.getCategoryId();
                    // Whatever readBeanFromFile returns is passed on unchanged; onNext uses
                    // UtilsString.isEmpty to decide whether it is shown.
                    CarPicInfo resultBean =
                            UtilsFile.readBeanFromFile(UtilsToolsParam.getParamContext(), "car_list" + seriesId + categoryId, CarPicInfo.class);
                    subscriber.onNext(resultBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarPicInfo>() {
                    // The refresh starts from onNext, or from onError when the cache read
                    // throws.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no readable cache, firstLoad stays true, so the request shows the
                        // loader and, if it fails, the error state.
                        requestCarPics(bean, 1);
                    }

                    @Override
                    public void onNext(CarPicInfo info) {
                        //使用缓存显示
                        if (!UtilsString.isEmpty(info)) {
                            // The second argument is true for cached data and false for network
                            // results.
                            picView.showPics(info, true);
                            picView.showState(2);

                            //已有缓存，之后的请求不再显示加载对话框
                            firstLoad = false;
                        }
                        //2 请求网络刷新
                        requestCarPics(bean, 1);

                    }
                });

    }

    @Override
    public void zoomPic(final CarPicBean bean, final int pageIndex) {
        // Loads the given page straight from the network without reading or writing the cache and
        // without checking firstLoad; an empty result or any failure shows the empty view.
        new CarPicInfoLoader().fetch(buildParams(bean, pageIndex), new DataCallback<CarPicInfo>() {
            @Override
            public void onSuccess(CarPicInfo carPicInfo) {
                if (!UtilsString.isEmpty(carPicInfo)) {
                    //加询价数据
                    askPrice = carPicInfo.getAskprice();
                    //显示车系图片
                    picView.showPics(carPicInfo, false);
                } else {
                    picView.showEmpty();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                picView.showEmpty();
            }
        });
    }

    /**
     * Always goes to the network and relies on the current firstLoad, so a call after a cache hit
     * shows no loader and no error state on failure.
     */
    public void requestCarPics(final CarPicBean bean, int pageIndex) {
        //如果是第一次请求.显示加载对话框
        if (firstLoad) {
            picView.showState(1);
        }
        new CarPicInfoLoader().fetch(buildParams(bean, pageIndex), new DataCallback<CarPicInfo>() {
            @Override
            public void onSuccess(CarPicInfo carPicInfo) {
                //缓存车系图列表
                if (firstLoad && UtilsString.isEmpty(carPicInfo)) {
                    // On a first load, an empty result shows state 5 and returns before saving
                    // anything or touching askPrice.
                    picView.showState(5);
                    return;
                }
                // Any returned list is saved, so an existing file is rewritten with the newer copy.
                if (!UtilsString.isEmpty(carPicInfo)) {
                    saveCarPics(carPicInfo, bean);
                }

                //显示车系图片
                if (!UtilsString.isEmpty(carPicInfo)) {
                    //加询价数据
                    askPrice = carPicInfo.getAskprice();
                    picView.showPics(carPicInfo, false);
                    picView.showState(2);
                } else {
                    // Reached only when firstLoad is already false, so pictures shown earlier stay
                    // behind state 5.
                    picView.showState(5);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                //缓存没有数据时显示加载失败
                showErrorIfFirst(firstLoad);
            }
        });
    }
}
