/*
 * Receives share lifecycle events: start, success, failure and cancellation.
 */
package com.bj58.android.share;

public interface ShareCallback {
    void onShareStart();

    void onShareSuccess();

    void onShareFailure();

    void onShareCancel();

}
