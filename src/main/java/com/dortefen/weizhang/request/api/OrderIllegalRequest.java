/*
 * Presenter whose observable fetches the detail of one illegal order for the order id fixed at
 * construction.
 */
package com.dortefen.weizhang.request.api;

import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.mvp.presenter.rx.RxPresenter;

import rx.Observable;

public class OrderIllegalRequest extends RxPresenter<OrderIllegalOrderBean> {

    private String orderId;

    public OrderIllegalRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected Observable<OrderIllegalOrderBean> createObservable() {
        return DataAccess.getCarRulesApi().fetchIllegalOrderDetail(orderId);
    }
}
