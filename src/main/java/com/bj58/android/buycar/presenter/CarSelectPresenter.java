/*
 * Drives a car filter screen: loadFilter reads the default filter choices from a bundled JSON
 * asset on an IO thread and hands them to the view on the main thread. selectCar and deselectCar
 * each fetch one page of matching cars, using parameters built from a CarSelectBean. selectCar
 * goes through NetPresenter's request with a NetDataCallback and runs its super handlers before
 * updating the view. deselectCar checks connectivity first, then calls the model directly and
 * reports failures through selectView.showError. filterSubscription is the only subscription kept:
 * loadFilter replaces it and reset cancels it.
 */
package com.bj58.android.buycar.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bj58.android.buycar.base.net.DataSource.DataCallback;
import com.bj58.android.buycar.base.net.NetContract.NetView;
import com.bj58.android.buycar.base.net.NetPresenter;
import com.bj58.android.buycar.base.net.NetSelectContract.NetSelectPresenter;
import com.bj58.android.buycar.base.net.NetSelectContract.NetSelectView;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.bean.CarSimpleInfo;
import com.bj58.android.buycar.bean.DefaultCarFilterBean;
import com.bj58.android.buycar.model.CarSimpleInfoModel;
import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.common.utils.UtilsNet;
import com.bj58.android.common.utils.UtilsRx;

import java.io.InputStream;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarSelectPresenter extends NetPresenter implements NetSelectPresenter {
    private NetSelectView selectView;
    /**
     * Tracks only the asset read started by loadFilter.
     */
    private Subscription filterSubscription;

    public CarSelectPresenter(Context context, NetView netView, NetSelectView selectView) {
        super(context, netView);
        this.selectView = selectView;
    }

    /**
     * A null bean is replaced by one whose price bounds, country, level and brand are all "-1", so
     * the request always carries every key. pageNum is sent as its decimal string, and order comes
     * from bean.getOrder() in both cases.
     */
    private HashMap<String, String> buildParams(CarSelectBean bean, int pageNum) {
        HashMap<String, String> params = new HashMap<>();
        if (bean == null) {
            bean = new CarSelectBean();
            bean.setMinPrice("-1");
            bean.setMaxPrice("-1");
            bean.setCountryId("-1");
            bean.setSeriesLevel("-1");
            bean.setBrandId("-1");
        }
        params.put("minprice", bean.getMinPrice());
        params.put("maxprice", bean.getMaxPrice());
        params.put("serieslevel", bean.getSeriesLevel());
        params.put("countryid", bean.getCountryId());
        params.put("brandid", bean.getBrandId());
        params.put("pagenum", String.valueOf(pageNum));
        params.put("order", String.valueOf(bean.getOrder()));
        return params;
    }

    @SuppressLint("RxJavaThreadError")
    @Override
    public void loadFilter() {
        // Cancels an earlier asset read, so only the latest loadFilter call can deliver to the
        // view.
        UtilsRx.unsubscribe(filterSubscription);
        filterSubscription = Observable.create(new Observable.OnSubscribe<DefaultCarFilterBean>() {
            @Override
            public void call(Subscriber<? super DefaultCarFilterBean> subscriber) {
                try {
                    //1 加载默认筛选固定数据
                    InputStream open = UtilsToolsParam.getParamContext().getResources().getAssets().open("buycar/car_select_filter.json");
                    DefaultCarFilterBean inputStream = UtilsFile.readBeanFromInputStream(UtilsToolsParam.getParamContext(),
                            open, DefaultCarFilterBean.class);
                    subscriber.onNext(inputStream);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<DefaultCarFilterBean>() {
                    @Override
                    public void onNext(DefaultCarFilterBean beans) {
                        // A null parse result is ignored and the view is left unchanged.
                        if (beans != null) {
                            selectView.showDefaultFilter(beans);
                        }
                    }
                });
    }

    @Override
    public void selectCar(CarSelectBean carSelectBean, int pageNum) {
        // Each call builds a new model. The super call lets NetDataCallback's own success handling
        // run before the page is shown.
        request(new CarSimpleInfoModel(), buildParams(carSelectBean, pageNum),
                new NetDataCallback<CarSimpleInfo>() {
                    @Override
                    public void onSuccess(CarSimpleInfo carSimpleInfo) {
                        super.onSuccess(carSimpleInfo);
                        selectView.showSimpleInfo(carSimpleInfo);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Failure handling is left entirely to NetDataCallback.
                        super.onFailure(errorMsg);
                    }
                });
    }

    @Override
    public void reset() {
        // Cancels only the filter load; car requests started by selectCar or deselectCar keep
        // running.
        UtilsRx.unsubscribe(filterSubscription);
    }

    @Override
    public void deselectCar(CarSelectBean carInfo, int pageNum) {
        //0 判断是否有网络
        if (!UtilsNet.checkNet(UtilsToolsParam.getParamContext())) {
            selectView.showEmpty();
            return;
        }
        // Unlike selectCar, this fetch does not go through request, so a failure passes its
        // message straight to selectView.showError.
        new CarSimpleInfoModel().fetch(buildParams(carInfo, pageNum), new DataCallback<CarSimpleInfo>() {
            @Override
            public void onSuccess(CarSimpleInfo carSimpleInfo) {
                selectView.showSimpleInfo(carSimpleInfo);
            }

            @Override
            public void onFailure(String errorMsg) {
                selectView.showError(errorMsg);

            }
        });
    }

}
