/*
 * Callbacks through which PageWebViewClient reports page start, finish and failure.
 */
package com.jalledex.view.widget.webview;

public interface PageStateListener {
    void onPageStarted();
    void onPageFinished();
    void onReceivedError();
}
