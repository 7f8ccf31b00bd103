/*
 * Presenter whose observable fetches pay-account info for the account id and token given to the
 * constructor.
 */
package com.dortefen.weizhang.request.api;

import com.dortefen.weizhang.beans.PayAccountInfo;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.mvp.presenter.rx.RxPresenter;

import rx.Observable;

public class PayAccountRequest extends RxPresenter<PayAccountInfo> {

    private String accountId;
    private String accountToken;

    public PayAccountRequest(String accountId, String accountToken) {
        this.accountId = accountId;
        this.accountToken = accountToken;
    }

    @Override
    protected Observable<PayAccountInfo> createObservable() {
        return DataAccess.getCarRulesApi().fetchPayAccountInfo(accountId, accountToken);
    }
}
