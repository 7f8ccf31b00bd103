/*
 * Unsubscribes an RxJava subscription only if it is non-null and still active.
 */
package com.dortefen.weizhang.utils;

import rx.Subscription;

public class RxUtils {
    public static void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
