/*
 * Raw-typed presenter whose observable emits whether the local store holds the order number as a
 * key, computed when createObservable is called.
 */
package com.dortefen.weizhang.request.api;

import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.mvp.presenter.rx.RxPresenter;

import rx.Observable;

public class PayStatusRequest extends RxPresenter{


    private String orderNo;

    public PayStatusRequest(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected Observable createObservable() {
        return Observable.just(DataAccess.getLocalDataDao().hasKey(orderNo));
    }
}
