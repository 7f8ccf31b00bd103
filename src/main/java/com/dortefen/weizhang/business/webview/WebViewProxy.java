/*
 * Wraps a WebView with the app's settings, navigation rules, loading overlay and JavaScript
 * bridge. The constructor installs all of these. loadUrl and loadShareUrl start loads with extra
 * headers. The WebViewClient callbacks keep a history of started URLs, the current page URL and a
 * failure flag, and these drive the overlay, the listener and the reload after going back. Calls
 * from page script arrive through JsObject and go to WebActionManager only for app pages, with
 * results delivered on the proxy's handler. Host activities forward pause, resume, activity
 * results and destroy.
 */
package com.dortefen.weizhang.business.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bj58.android.common.UtilsToolsParam;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.business.message.MessageParserUtils;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.RequestHeaderUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class WebViewProxy {
    protected static final String TAG = "WebViewProxy";

    /**
     * Created with the object, so it posts to the looper of the thread that builds the proxy;
     * parser dispatch for script calls runs there.
     */
    private final Handler handler = new Handler();
    private WebView webView;
    private String url;
    private String fallbackUrl;
    private WebSettings settings;
    private WebActionCallback listener;
    private LoadingOverlay loadingView;
    /**
     * Set by onReceivedError and cleared only by loadUrl and retry. While set, page-finished
     * events neither notify the listener nor reset the overlay.
     */
    private boolean loadFailed;// 用于标记加载url是否出错
    // 回退时记录的url，对应页面加载完成后重新加载
    private ArrayList<String> pendingReload = new ArrayList<String>();
    // 当前显示的url栈
    private ArrayList<String> history = new ArrayList<String>();
    // 当前页面的url，JS桥只为应用自己的页面执行
    private volatile String pageUrl;
    private Activity activity;
    private BaseWebChromeClient chromeClient;

    public WebViewProxy(Activity activity, WebView webView, LoadingOverlay loadingView) {
        this(activity, webView, loadingView, null);
    }

    public WebViewProxy(Activity activity, WebView webView, LoadingOverlay loadingView,
                        WebActionCallback listener) {
        this.webView = webView;
        this.listener = listener;
        this.activity = activity;
        this.loadingView = loadingView;

        initSettings();
        // Both names expose the same bridge, so page script may call either AndroidJS.jsCallMethod
        // or wzviewjs.jsCallMethod.
        this.webView.addJavascriptInterface(new JsObject(), "AndroidJS");
        this.webView.addJavascriptInterface(new JsObject(), "wzviewjs");

        // Kept in a field because file-chooser results and received titles are routed through it
        // later.
        chromeClient = WebChromeClientFactory.createWebChromeClient(activity);
        this.webView.setWebChromeClient(chromeClient);

        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL goes to whatever app opens it
                // through a browsable view intent.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                WebViewProxy.this.activity.startActivity(intent);
            }
        });

        this.webView.setWebViewClient(new WebViewClient() {
            // Set when this proxy loads an http link itself, so onPageFinished skips the delayed
            // overlay reset. It is cleared on each start and each finish.
            private boolean fromNavigation = false;// 是否是自己导航渲染的数据

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.info("WebViewProxy onPageFinished url=" + url);
                // Example: after prepareBack queued B and goBack returned to B, B's first finish
                // is swallowed here and the page reloads once. The entry is removed before
                // reloading, so the next finish takes the normal path.
                if (pendingReload.contains(url)) {
                    pendingReload.remove(url);
                    webView.reload();
                    return;
                }

                // The listener hears of a finished page only when an overlay is present, no error
                // was seen and the overlay state is other than 2.
                if (!loadFailed && loadingView != null && loadingView.getState() != 2) {

                    if (WebViewProxy.this.listener != null) {
                        WebViewProxy.this.listener.onPageFinished(view, url);
                    }

                    if (!fromNavigation) {
                        loadingView.resetToNormalDelayed(100);
                    }
                }
                fromNavigation = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                fromNavigation = false;
                // Each started load is added to history. pageUrl follows it, so the script bridge
                // checks the page that is loading now.
                history.add(url);
                pageUrl = url;
                Logger2.info("WebViewProxy onPageStarted url=" + url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger2.info("WebViewProxy onReceivedError errorcode=" + errorCode);
                loadFailed = true;
                if (loadingView != null) {
                    // The overlay switches to its network error view, and its retry listener below
                    // can reload from there.
                    loadingView.showNetworkError();
                }
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger2.info("WebViewProxy shouldInterceptRequest url=" + url);
                WebResourceResponse response = null;
                // The listener may supply its own response; a null response falls back to the
                // default network load.
                if (WebViewProxy.this.listener != null) {
                    response = WebViewProxy.this.listener.interceptRequest(view, url);
                }
                if (response == null) {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.info("WebViewProxy shouldOverrideUrlLoading url=" + url);
                try {
                    // The checks run in this order: the listener first, then the app's weizhang
                    // scheme, then http and https, then any other scheme, which is handed to the
                    // system.
                    if (WebViewProxy.this.listener != null
                            && WebViewProxy.this.listener.shouldOverrideUrl(view, url)) {
                        return true;
                    }

                    if (url.startsWith("weizhang://")) {
                        // 全部走message解析
                        MessageParserUtils.handleActionUrl(
                                WebViewProxy.this.activity, url, true);
                        return true;
                    } else if (url.startsWith("http")) {
                        // A non-null hit test result lets the WebView load the link itself.
                        // Otherwise the proxy loads it with headers and statistics and sets
                        // fromNavigation.
                        if (view.getHitTestResult() != null) {
                            return false;
                        }

                        fromNavigation = true;
                        loadShareUrl(url);
                        return true;
                    } else {
                        // The decoded text is only logged; the intent below uses the raw URL.
                        String decodeUrl = URLDecoder.decode(url, "UTF-8");
                        Logger2.info("WebViewProxy shouldOverrideUrlLoading URLDecoder decodeUrl =" +
                                decodeUrl);
                        decodeUrl = URLDecoder.decode(decodeUrl, "UTF-8");

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        WebViewProxy.this.activity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure, such as no app for the intent, is logged. The URL still counts
                    // as handled, so the WebView does not load it.
                    Logger2.error(e.getMessage(), e);
                }
                return true;
            }
        });

        if (this.loadingView != null) {
            this.loadingView.setRetryListener(new LoadingOverlay.RetryListener() {

                @Override
                public void onRetry(boolean loginSuccess) {
                    Logger2.info("WebViewProxy mWebView.getUrl() = " + webView.getUrl());
                    Logger2.info("WebViewProxy mUrl = " + url);
                    // There is nothing to retry until loadUrl has stored a URL.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (loadingView.ensureNetwork()) {
                        Logger2.info("WebViewProxy reload");
                        loadFailed = false;
                        if (loadingView != null) {
                            loadingView.showLoadingDefault();
                        }
                        // If the WebView never loaded anything, reload has no page to repeat. The
                        // stored URL is then loaded again through loadShareUrl, which checks the
                        // network again and logs the open.
                        if (webView.getUrl() == null) {
                            loadShareUrl(url);
                        } else {
                            webView.reload();
                        }
                    }
                }
            });
        }

    }


    @TargetApi(19)
    private void initSettings() {
        // Script debugging is on only for debuggable builds. This call needs API 19, hence the
        // TargetApi annotation.
        WebView.setWebContentsDebuggingEnabled(
                (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDatabaseEnabled(true);
        // An app-private directory, used as the geolocation database path.
        String databasePath = this.activity.getDir("database", Context.MODE_PRIVATE).getPath();

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);

        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(true);

        appendUserAgent();
    }

    // 在UA后追加应用版本标识
    private void appendUserAgent() {
        if (webView != null) {
            // Each call appends again, so this runs once, from initSettings. The result is the
            // default agent followed by /CZEDT/ and the app's version name.
            webView.getSettings()
                    .setUserAgentString(
                            webView.getSettings().getUserAgentString()
                                    + "/CZEDT/"
                                    + UtilsToolsParam.getAppVerName());
        }
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void onActivityResult(int resultCode, Intent intent) {
        // Uses the chrome client built in the constructor. The host activity has to forward its
        // result here for file uploads to complete.
        chromeClient.onActivityResultInternal(resultCode, intent);
    }

    public void setListener(WebActionCallback listener) {
        this.listener = listener;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    /**
     * @param needCheckNetwork 是否需要调用loadingview#ensureNetwork()检测网络
     */
    public void loadUrl(String url, boolean loadingDefault, boolean needCheckNetwork) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The flag and URL are stored before the network check, so a failed check still leaves
        // retry a URL to load.
        loadFailed = false;
        this.url = url;
        if (needCheckNetwork && loadingView != null) {
            if (!loadingView.ensureNetwork()) {
                return;
            }
        }
        if (loadingView != null) {
            if (loadingDefault) {
                loadingView.showLoadingDefault();
            }
        }
        HashMap<String, String> extraHeaders = RequestHeaderUtils
                .buildRequestParams(activity);
        extraHeaders.put("User-Agent", getUserAgent());
        // Set before loading so the script bridge judges the new page even before onPageStarted
        // fires.
        pageUrl = this.url;
        webView.loadUrl(this.url, extraHeaders);
    }

    /**
     * 回退准备：记录上一页url，待其加载完成后重新加载
     */
    public void prepareBack() {
        // Example: with history [A, B, C], B is queued. goBack then trims history to [A] and
        // returns to B, and B's first finish triggers a reload.
        int size = history.size();
        if (size <= 1) {
            return;
        }
        pendingReload.add(history.get(size - 2));
    }

    /**
     * 加载链接并统计打开方式
     */
    public void loadShareUrl(String url) {

        loadUrl(url, true, true);
        // 统计打开方式
        String params = UrlParamUtils.getQueryParam(url, "sharetype");
        // The open is logged even when loadUrl returned early for an empty URL or a failed network
        // check.
        StatisticsManager.getInstance().sendWebLog(params);
    }

    public void onPause() {
        if (webView != null) {
            // WebView.onPause needs API 11. pauseTimers applies to every WebView in the process,
            // not only this one.
            if (Build.VERSION.SDK_INT >= 11) {
                webView.onPause();
            }
            webView.pauseTimers();
        }
    }

    /**
     * 直接加载url不走应用代理逻辑
     */
    public void loadUrlDirect(String url) {
        // Skips the headers, network check, overlay updates and pageUrl assignment; pageUrl
        // changes only when onPageStarted fires.
        webView.loadUrl(url);
    }

    public String getReceivedTitle(String url) {
        return chromeClient.getReceivedTitles(url);
    }

    public void onResume() {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                webView.onResume();
            }
            webView.resumeTimers();
        }
    }

    public String getUserAgent() {
        if (webView != null) {
            return webView.getSettings().getUserAgentString();
        } else {
            return "";
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 返回处理
     */
    public void goBack() {
        // Drops the current page and the one it returns to, which onPageStarted records again.
        for (int i = 0; i < 2 && !history.isEmpty(); i++) {
            history.remove(history.size() - 1);
        }
        webView.goBack();
    }

    public void destroy() {
        // Loading stops and the clients are detached first, so no callbacks reach this proxy
        // during teardown.
        webView.stopLoading();

        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.clearCache(true);
        }

        // The view is removed from its parent before destroy; any error thrown by destroy is
        // swallowed.
        ViewGroup parentView = (ViewGroup) webView.getParent();
        if (parentView != null)
            parentView.removeView(webView);
        try {
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable throwable) {

        }
    }


    /**
     * Bridge methods run on the WebView's script thread. That is why pageUrl is volatile and why
     * the dispatch is given the proxy's handler for posting results.
     */
    class JsObject {

        @JavascriptInterface
        public void jsCallMethod(String params) {
            Logger2.debug("WebViewProxy jsCallMethod = " + params);
            // Calls are dropped when no listener is set or when UrlParamUtils does not treat the
            // current page as an app page.
            if (listener != null && UrlParamUtils.isAppPage(pageUrl)) {
                WebActionManager.getInstance().dispatchAction(params, activity, handler, listener);
            }
        }
    }

}
