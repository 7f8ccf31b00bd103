/*
 * Null-tolerant helpers for RxJava subscriptions, plus a base subscriber with empty callbacks.
 */
package com.bj58.android.common.utils;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UtilsRx {

    /**
     * 什么都不做的订阅者, 子类只重写关心的回调
     */
    public static class DefaultSubscriber<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Errors are logged through L.e rather than rethrown, so subclasses that don't
            // override onError still leave a trace.
            L.e(e);
        }

        @Override
        public void onNext(T t) {
        }
    }

    /**
     * 空或已退订都算已退订
     */
    public static boolean isUnsubscribed(Subscription subscription) {
        return subscription == null || subscription.isUnsubscribed();
    }

    public static void unsubscribe(Subscription subscription) {
        // Skipping a null or already unsubscribed subscription makes repeated calls harmless.
        if (!isUnsubscribed(subscription)) {
            subscription.unsubscribe();
        }
    }

    public static void unsubscribe(CompositeSubscription subscription) {
        if (subscription != null) {
            // clear unsubscribes every contained subscription but leaves the composite open for
            // new additions, unlike unsubscribe, which would close it for good.
            subscription.clear();
        }
    }
}
