/*
 * Subscriber that keeps only the last emitted value and any error, so the caller can read the
 * outcome after the Observable ends; clear resets both fields for reuse.
 */
package com.dortefen.commoncode.network.rx.subscriber;

import rx.Subscriber;

public class ValueSubscriber<T> extends Subscriber<T> {

    private T value;
    private Throwable error;

    public Throwable getError() {
        return error;
    }

    public T getValue() {
        return value;
    }

    public void clear() {
        value = null;
        error = null;
    }

    /**
     * Counts as success whenever no error arrived, even if no value was emitted.
     */
    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        error = e;
    }

    @Override
    public void onNext(T t) {
        value = t;
    }
}
