/*
 * Loads the grouped car brand list from the local file cache and gives it to the brand view as two
 * parallel lists. loadBrands runs the read on an IO thread and delivers the result on the Android
 * main thread. The single subscription field holds the running read, so a new call cancels the
 * previous one and detach cancels whatever is still pending.
 */
package com.bj58.android.buycar.presenter;

import android.annotation.SuppressLint;

import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.GroupCarBrand;
import com.bj58.android.buycar.contract.BrandContract;
import com.bj58.android.buycar.model.CarBuyFileCache;
import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.utils.UtilsRx;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrandPresenter implements BrandContract.BrandPresenter{
    private BrandContract.BrandView view;
    private Subscription subscription;

    public BrandPresenter(BrandContract.BrandView view) {
        this.view = view;
    }


    /**
     * Splits each group into its brand list and its first letter, keeping both lists in the same
     * order so groups[i] belongs to letters[i]; for two groups starting with "A" and "B" the view
     * gets two brand lists and ["A", "B"].
     */
    private void showBrands(List<GroupCarBrand> carBrands) {
        List<List<CarBrandBean>> groups = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (GroupCarBrand brand : carBrands) {
            groups.add(brand.getCarBrandBeanList());
            letters.add(brand.getFirstLetter());
        }
        view.showBrands(groups, letters);
    }

    @SuppressLint("RxJavaThreadError")
    @Override
    public void loadBrands() {
        UtilsRx.unsubscribe(subscription);
        subscription = Observable.create(new Observable.OnSubscribe<List<GroupCarBrand>>() {
            @Override
            public void call(Subscriber<? super List<GroupCarBrand>> subscriber) {
                try {
                    subscriber.onNext(CarBuyFileCache.readCarBrandList());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoUnsubscriber<List<GroupCarBrand>>() {
                    @Override
                    public void onNext(List<GroupCarBrand> carBrands) {
                        showBrands(carBrands);
                    }
                });
    }



    @Override
    public void detach() {
        UtilsRx.unsubscribe(subscription);
    }
}
