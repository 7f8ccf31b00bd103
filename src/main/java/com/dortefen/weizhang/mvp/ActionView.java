/*
 * Declares three view callbacks: loading dialog, refresh start, and error message.
 */
package com.dortefen.weizhang.mvp;

public interface ActionView {
    void showLoadingDialog();

    void onRefreshStart();

    void onError(String message);

}
