/*
 * Wraps a WebView in a FrameLayout together with a thin progress strip along the top and a centred
 * network-error view, and switches between them as pages load. Callers load pages through loadUrl,
 * which remembers the URL and checks connectivity unless the page is marked local.
 * PageWebViewClient then reports start, finish and failure back through the PageStateListener
 * methods, which show or hide the progress bar and error view. The inner chrome client forwards
 * console messages, progress and file-chooser requests. The host activity must pass its
 * onActivityResult calls to this view so that pending file-chooser callbacks receive their result.
 */
package com.jalledex.view.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsHttp;
import com.bj58.android.common.utils.UtilsIntent;
import com.bj58.android.common.utils.UtilsNet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.jalledex.R;
import com.jalledex.helper.ToastUtils;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.widget.QuametoDraweeView;

import java.lang.reflect.Method;

public class CommonWebView extends FrameLayout implements PageStateListener {
    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    /**
     * Last non-empty URL given to loadUrl; tapping the error view reloads it.
     */
    private String url;
    /**
     * When true, loadUrl skips the connectivity check, onPageStarted neither shows the progress
     * bar nor checks the network, and onPause never pauses the WebView.
     */
    private boolean local;
    private boolean showLoading;
    private ConsoleListener consoleListener;
    private com.jalledex.view.widget.QuametoDraweeView errorImageView;
    private DraweeController errorController;
    private RetryListener retryListener;
    /**
     * Kept here rather than installed on this FrameLayout, because setOnTouchListener is
     * overridden; the WebView's own touch listener calls it.
     */
    private OnTouchListener touchListener;
    /**
     * Set by any touch on the WebView and cleared after a download intent starts, so the built-in
     * download listener acts once per touch.
     */
    private boolean userTouched = false;
    private Context context;

    /**
     * Pending chooser callback stored by onShowFileChooser and answered and cleared in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Read only in onActivityResult, and only when filePathCallback is null; it is cleared there
     * too.
     */
    private ValueCallback<Uri> fileUploadCallback;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the context field is stored before init because init,
     * initWebView and the listeners read it.
     */
    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    //关闭辅助工具节点获取
    private void disableAccessibility(Context context) {
        // Only on API level 17, and only when accessibility is enabled, this calls the manager's
        // non-public setState(int) by reflection with 0; any failure is logged and ignored.
        if (Build.VERSION.SDK_INT == 17) {
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);

                if (!accessibilityManager.isEnabled()) {
                    return;
                }

                Method setStateMethod = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                setStateMethod.setAccessible(true);
                setStateMethod.invoke(accessibilityManager, 0);
            } catch (Exception e) {
                L.e("CommonWebView", "disableAccessibility error", e);
            }
        }
    }

    /**
     * The order of addView calls sets the stacking: the WebView is at the bottom, the error view
     * sits above it, and the progress bar is on top. Loading is enabled by default.
     */
    private void init(Context context, AttributeSet attrs) {
        setIsShowLoading(true);
        webView = new WebView(context);
        LayoutParams webParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParam);
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(
                R.layout.progressbar_webview, null);
        // The bar fills the width, is 5 pixels tall and is pinned to the top-left corner.
        FrameLayout.LayoutParams progressBarParam = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                5);
        progressBarParam.gravity = Gravity.TOP | Gravity.LEFT;
        progressBar.setLayoutParams(progressBarParam);
        errorView = LayoutInflater.from(this.context).inflate(
                R.layout.layout_net_error, null);
        FrameLayout.LayoutParams errorViewParam = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorViewParam.gravity = Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL;
        errorView.setLayoutParams(errorViewParam);
        // A tap first notifies the retry listener, then reruns loadUrl, which checks the network
        // again; if no URL was ever loaded, loadUrl returns at once.
        errorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                loadUrl(url);
            }
        });
        errorImageView = (QuametoDraweeView) errorView.findViewById(R.id.sdv_network_error);

        this.addView(webView);
        this.addView(errorView);
        this.addView(progressBar);
        // Both start hidden; page events and checkNetwork reveal them later.
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        initWebView();
        disableAccessibility(context);
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        // The WebViewClient goes through setCommonWebViewClient so that it receives this view as
        // its PageStateListener.
        webView.setWebChromeClient(new CustomWebChromeClient());
        setCommonWebViewClient(new PageWebViewClient());
        // createInstance must come before getInstance, which throws IllegalStateException if no
        // instance exists.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Mixed-content mode only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(
                context.getFilesDir().getPath());
        webView.getSettings().setAllowFileAccess(true);
        // File URLs may be loaded, but on API 16 and later, pages loaded from file URLs may not
        // read other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        UtilsHttp.setWebViewUserAgent(webView);
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setAllowContentAccess(true);
        }
        // For a download, the URL is opened with an ACTION_VIEW intent. This happens only if some
        // activity can handle it and the user has touched the WebView since the last started
        // download; otherwise the download is dropped. A later setDownloadListener call replaces
        // this listener.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // 开启浏览器或者相应下载程序进行下载
                Uri content_url = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                boolean ava = UtilsIntent.isIntentAvailable(context,
                        intent);
                if (ava && userTouched) {
                    context.startActivity(intent);
                    userTouched = false;
                }
            }
        });
        // Returning false when no listener is set leaves normal touch handling to the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouched = true;
                if (touchListener != null) {
                    return touchListener.onTouch(v, event);
                }
                return false;
            }
        });
    }

    /**
     * When offline, shows the error view and a toast and returns false. When online, it hides the
     * error view and shows the WebView, which undoes an earlier error state. Called from loadUrl
     * and onPageStarted.
     */
    private boolean checkNetwork() {
        if (!UtilsNet.checkNet(context)) {
            showErrorView();
            ToastUtils.showToast(R.string.check_net_connet);
            return false;
        }
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        return true;
    }

    //webview 处理webview上传文件
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request codes 2 and 100 are handled; onShowFileChooser launches with 100.
        if (requestCode != 2 && requestCode != 100) {
            return;
        }
        try {
            // The array callback takes priority. Both callbacks are cleared afterwards, so each
            // one is answered at most once.
            if (null != filePathCallback) {
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                filePathCallback.onReceiveValue(results);
            } else if (null != fileUploadCallback) {
                // With no result intent, the single-file callback receives null.
                Uri result = intent == null ? null : intent.getData();
                fileUploadCallback.onReceiveValue(result);
            }
            filePathCallback = null;
            fileUploadCallback = null;
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * A null or empty URL is ignored and leaves the stored URL unchanged. Otherwise the URL is
     * stored before the network check, so a failed offline attempt can still be retried from the
     * error view.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        // Local pages short-circuit checkNetwork, so they never trigger the error view or toast
        // here. Remote pages are loaded with the extra headers that UtilsHttp builds for the URL.
        if (local || checkNetwork()) {
            L.d("url web " + url);
            webView.loadUrl(url, UtilsHttp.getFilterCommonHeader(url));
        }
    }

    /**
     * Unlike loadUrl, this does not check the network or update the stored URL.
     */
    public void loadData(String data, final String mimeType,
                         final String encoding) {
        if (webView == null) {
            return;
        }
        webView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseUrl(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        if (webView == null) {
            return;
        }
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                historyUrl);
    }

    /**
     * Returns true when history was consumed, so a caller can fall back to its own back handling
     * on false.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        // The WebView is paused only when offline and not local; while online, nothing happens.
        // onResume, by contrast, always resumes.
        if (!UtilsNet.checkNet(context) && !local) {// 如果没有网络，直接设置webview暂停减少GPU消耗
            webView.onPause();
        }
    }

    /**
     * Skips the empty check, the network check and the extra headers, and leaves the stored URL
     * unchanged.
     */
    public void loadPlainUrl(String url) {
        L.d("url web " + url);
        webView.loadUrl(url);
    }

    /**
     * Runs a "javascript:" url in the current page, with no network check.
     */
    public void loadJsUrl(String url) {
        webView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        webView.onResume();
    }

    /**
     * The Fresco controller for the error image is built once on first use and then reused. The
     * WebView and the progress bar are both hidden.
     */
    public void showErrorView() {
        //错误页面使用fresco加载图片
        if (errorController == null) {
            errorController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true).setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_error)).build();
            errorImageView.setController(errorController);
        }
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /**
     * The WebView is removed from its parent before its children are removed and it is destroyed.
     */
    public void destroyWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * For remote pages, the bar appears only if loading is enabled, and the network is checked
     * again, which can switch to the error view as the load begins.
     */
    @Override
    public void onPageStarted() {
        if (!isLocal()) {
            if (showLoading) {
                progressBar.setVisibility(View.VISIBLE);
            }
            checkNetwork();
        }
    }

    @Override
    public void onPageFinished() {
        // Hides the bar for local and remote pages alike.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError() {
        // Reached both from load errors and from the client's blank-page check.
        showErrorView();
    }

    /**
     * 设置CommonWebViewClient， 内部会把内部的 PageStateListener 设置给这个 WebViewClient，
     * 如果你需要对WebViewClient做处理，不需要再重写 WebViewClient的 PageStateListener 方法
     */
    public void setCommonWebViewClient(PageWebViewClient client) {
        if (client == null) {
            return;
        }
        client.setPageListener(this);
        webView.setWebViewClient(client);
    }

    /**
     * Replaces the built-in listener, so the touch requirement for downloads no longer applies.
     */
    public void setDownloadListener(DownloadListener client) {
        if (webView != null) {
            webView.setDownloadListener(client);
        }
    }

    // 设置是否时本地网页
    public void setIsLocal(boolean isLocal) {
        this.local = isLocal;
    }

    public void setIsShowLoading(boolean isShow) {
        this.showLoading = isShow;
    }

    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm alrorithm) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setLayoutAlgorithm(alrorithm);
    }

    public void setOnConsoleListener(ConsoleListener listener) {
        this.consoleListener = listener;
    }

    public void setOnRetryConnectionClickListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Overrides View.setOnTouchListener so that the listener hears WebView touches instead of
     * being attached to this FrameLayout.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    public void setWebHorizontalScrollBarEnabled(boolean isEnabled) {
        if (webView == null) {
            return;
        }
        webView.setHorizontalScrollBarEnabled(isEnabled);
    }

    public void setWebVerticalScrollBarEnabled(boolean isEnabled) {
        if (webView == null) {
            return;
        }
        webView.setVerticalScrollBarEnabled(isEnabled);
    }

    /**
     * The returned value becomes the result of onConsoleMessage.
     */
    public interface ConsoleListener {
        boolean handleConsoleMessage(ConsoleMessage consoleMessage);
    }

    /**
     * Called before the reload that a tap on the error view triggers.
     */
    public interface RetryListener {
        void onRetry();
    }

    private class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleListener != null) {
                return consoleListener.handleConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Location is granted only to origins whose scheme is https, ignoring case, and the
            // decision is never retained; a null origin is refused.
            boolean secureOrigin = origin != null
                    && "https".equalsIgnoreCase(Uri.parse(origin).getScheme());
            callback.invoke(origin, secureOrigin, false);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown while progress is below 100 and loading is enabled. Hiding it is
            // left to onPageFinished or showErrorView.
            progressBar.setProgress(newProgress);
            if (isShowLoading() && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        //播放视频
        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // If the custom view is a FrameLayout whose focused child is a VideoView, the video is
            // detached from that layout and started directly.
            if (view instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) view;
                if (layout.getFocusedChild() instanceof VideoView) {
                    VideoView vv = (VideoView) layout.getFocusedChild();
                    layout.removeView(vv);
                    vv.start();
                }
            }
        }

        //webview 处理webview上传文件
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallbackTmp,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Any callback still pending is answered with null before the new one is stored, so no
            // earlier request is left waiting. The chooser starts with request code 100 on the
            // context cast to Activity, so this view needs an Activity context. If no activity can
            // handle the intent, the callback is dropped and false is returned.
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = filePathCallbackTmp;
            Intent intent = fileChooserParams.createIntent();
            try {
                ((Activity) context).startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                filePathCallback = null;
                return false;
            }
            return true;
        }
    }
}
