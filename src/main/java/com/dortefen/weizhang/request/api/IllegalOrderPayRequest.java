/*
 * Presenter whose observable fetches payment-success details for the order id fixed at
 * construction.
 */
package com.dortefen.weizhang.request.api;

import com.dortefen.weizhang.beans.IllegalOrderPaySuccessBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.mvp.presenter.rx.RxPresenter;

import rx.Observable;

public class IllegalOrderPayRequest extends RxPresenter<IllegalOrderPaySuccessBean> {
    private String orderId;

    public IllegalOrderPayRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected Observable<IllegalOrderPaySuccessBean> createObservable() {
        return DataAccess.getCarRulesApi().fetchPaySuccessInfo(orderId);
    }
}
