/*
 * Declares the empty, retry and text-message states a screen shows.
 */
package com.dortefen.weizhang.mvp;

public interface StatusView {
    void showEmpty();

    void showRetry();

    void showMessage(String msg);
}
