/*
 * Turns a request's Observable into a direct return value or a thrown error for Task callers.
 */
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.subscriber.ValueSubscriber;

import rx.Observable;

/**
 * 请求任务
 */
public class RequestTask<T> implements Task<T> {

    private RequestExecutor executor;
    private Request2<T> request;
    private Observable<T> observable;
    private ValueSubscriber<T> subscriber;

    public RequestTask(RequestExecutor executor, Request2<T> request) {
        this.executor = executor;
        this.request = request;
    }

    @Override
    public T call() throws Throwable {
        // A task without an executor or request returns null instead of failing.
        if (executor == null || request == null) {
            return null;
        }
        // The Observable is built once and reused, so each further call re-subscribes to the same
        // one instead of rebuilding it from the request.
        if (observable == null) {
            observable = executor.execute(request);
        }
        if (subscriber == null || subscriber.isUnsubscribed()) {
            subscriber = new ValueSubscriber<>();
        }

        // The subscriber is kept unless it was unsubscribed, so clear() wipes the previous call's
        // outcome. The outcome is read as soon as subscribe returns.
        subscriber.clear();
        observable.subscribe(subscriber);
        // 返回失败时，抛出异常
        if (!subscriber.isSuccess()) {
            throw subscriber.getError();
        }
        return subscriber.getValue();
    }

    @Override
    public void cancel() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
