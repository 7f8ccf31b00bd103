/*
 * Reports page start, finish and failure to a PageStateListener and keeps a flag so that a failed
 * load produces no finish report. After each finished load, it also treats an empty history as a
 * blank page and reports it as an error. tel:, sms: and deep-link URLs are handed to other apps
 * and never load in the WebView. Any certificate error cancels the request.
 */
package com.jalledex.view.widget.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsHttp;
import com.bj58.android.common.utils.UtilsIntent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PageWebViewClient extends WebViewClient {
    /**
     * Set by onReceivedError and reset by onPageStarted, so it covers only the current load.
     */
    private boolean loadFailed = false;

    private PageStateListener listener;

    private void removeAccessibilityInterfaces(WebView view) {
        // Below API 19, the two named JavaScript interfaces are removed after each finished page;
        // failures are logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && view != null) {
            try {
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                L.e("PageWebViewClient", "removeAccessibilityInterface error ", e);
            }
        }
    }

    /**
     * An empty back/forward list after a finish counts as a blank page and is reported as an
     * error; any exception during the check is ignored.
     */
    protected void checkPageContent(WebView view, String url) {
        try {
            if (view != null && view.copyBackForwardList() != null) {
                if (view.copyBackForwardList().getSize() < 1) {
                    L.e("PageWebViewClient", "onPageFinished : content can not be displayed !! url: " + url);
                    if (listener != null) {
                        listener.onReceivedError();
                    }
                }
            }
        } catch (Exception e) {
            //空take掉可以
        }
    }


    /**
     * Package-private; CommonWebView calls it from setCommonWebViewClient.
     */
    void setPageListener(PageStateListener pageListener) {
        listener = pageListener;
    }

    /**
     * 相对于webview，在每次页面加载完成之后，调用此方法，所以加个判断，页面加载完成，判断是否是空白的，如果是空白，则弹出友好提示，引导用户刷新。
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        removeAccessibilityInterfaces(view);
        L.e("PageWebViewClient", "onPageFinished>>>>");
        // After a failure, neither the blank-page check nor the finish callback runs, so the error
        // view that CommonWebView showed is left as it is.
        if (loadFailed) {
            return;
        }
        checkPageContent(view, url);
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        L.e("PageWebViewClient", "onPageStarted>>>> : " + url);
        loadFailed = false;
        if (listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        L.e("PageWebViewClient", "onReceivedError>>>> : " + failingUrl);
        loadFailed = true;
        if (listener != null) {
            listener.onReceivedError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The request is cancelled for every certificate error, and the listener is not notified
        // from here.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // sms: URLs are URL-decoded first, so "sms:123?body=a%20b" becomes "sms:123?body=a b".
        // Both schemes always return true, so the WebView never loads them, even when no app can
        // handle the intent.
        if (url.startsWith("tel:") || url.startsWith("sms:")) {
            if (url.startsWith("sms:")) {
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            boolean isAvailable = UtilsIntent.isIntentAvailable(view.getContext(), intent);
            if (isAvailable) {
                view.getContext().startActivity(intent);
            }
            return true;
        } else if (UtilsHttp.isDeepLink(url)) {
            // The result of isHandleDeepLink is ignored; deep links are always consumed.
            UtilsIntent.isHandleDeepLink(view.getContext(), url);
            return true;
        } else {
            // Every other URL is left to the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
