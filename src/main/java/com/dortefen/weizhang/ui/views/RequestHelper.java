package com.dortefen.weizhang.ui.views;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds a screen's running requests; BaseFragmentActivity releases it in onDestroy, which ends
 * every request still running so none calls back into a destroyed screen.
 */
public class RequestHelper {
    private final CompositeSubscription requests = new CompositeSubscription();

    public void release() {
        requests.unsubscribe();
    }
}
