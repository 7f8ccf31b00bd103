package com.bj58.android.buycar.base.net;

import android.view.View;

import com.bj58.android.buycar.base.Consumer;

/**
 * Contract between a state-showing view and whatever reloads its data; the view receives its
 * RetryListener through accept.
 */
public interface NetContract {
    interface NetView  extends Consumer<RetryListener> {
        View createContent();
        void showState(int state);
        View getRootView();
    }

    interface RetryListener {
        void retry();
    }
}
