/*
 * Turns a Request2 into an Rx Observable that runs it on the OkHttpExecutor from getInstance().
 * The constructor passes the config's retry policy to that executor as its listener. execute fills
 * in a default timeout, wraps the request in an OkHttpTask and then in a RequestOnSubscribe, and
 * adds retryWhen only when more than one retry is asked for.
 */
package com.dortefen.commoncode.network.rx.call.okhttp;

import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.RequestBuilder;
import com.dortefen.commoncode.network.rx.RequestExecutor;
import com.dortefen.commoncode.network.rx.RequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RetryWithDelay;

import rx.Observable;

public class RxRequestExecutor implements RequestExecutor {
    private RequestBuilder config;
    private final OkHttpExecutor httpClient;

    public RxRequestExecutor(RequestBuilder config) {
        this.config = config;
        httpClient = OkHttpExecutor.getInstance();
        // Every new executor sets its own config's header provider on the instance from
        // getInstance().
        this.httpClient.setListener(this.config.getRetryPolicy());
    }

    @Override
    public <T> Observable<T> execute(Request2<T> request) {
        // A timeout of zero or less counts as unset and is replaced by the config's value; the
        // request object itself is changed, so a reused request keeps that value.
        if (request.getTimeoutMs() <= 0) {
            request.setTimeoutMs(this.config.getTimeoutMs());
        }
        OkHttpTask<T> task = new OkHttpTask<T>(httpClient, request);
        int retry = request.getRetryCount();
        // A count of exactly 1 gets no retryWhen, the same as 0; a count of 3 wraps the Observable
        // in RetryWithDelay(3, 0L), with a delay of zero.
        if (retry > 1) {
            return Observable.create(new RequestOnSubscribe<T>(task)).retryWhen(new RetryWithDelay(retry, 0L));
        }
        return Observable.create(new RequestOnSubscribe<T>(task));
    }
}
