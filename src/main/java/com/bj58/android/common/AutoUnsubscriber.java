/*
 * Subscriber whose subclasses supply only onNext; completion or an error just unsubscribes, and
 * the throwable is not examined.
 */
package com.bj58.android.common;

import rx.Subscriber;

/**
 * 结束或出错后自动退订的订阅者, 只需实现 onNext
 */
public abstract class AutoUnsubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        unsubscribe();
    }
}
