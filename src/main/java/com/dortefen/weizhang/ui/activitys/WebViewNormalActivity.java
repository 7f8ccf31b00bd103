/*
 * Hosts a CommonWebView for a URL passed in the intent, with a title bar, back handling and a
 * JavaScript bridge. initData reads the URL, title and flags and adds the push parameter. It then
 * sets up the title bar, and initWebView loads the page and installs the bridge and page client.
 * Page scripts call jsCallMethod on the object named "stub". After a main-thread check that the
 * current page is an app page, a worker thread parses the argument and either keeps the web view
 * running, reloads it, or routes an Action through ActionRouter. The webViewActive flag is shared
 * between that thread and onPause/onResume.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bj58.android.common.WeakHandler;
import com.bj58.android.common.event.bean.Action;
import com.bj58.android.commonaction.ActionRouter;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.quameto.bbs.utils.PushUtils;
import com.jalledex.view.widget.webview.CommonWebView;
import com.jalledex.view.widget.webview.PageWebViewClient;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.utils.KeepAliveAction;
import com.dortefen.weizhang.utils.ReservedUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;
import com.dortefen.weizhang.utils.WebViewActionParser;

import java.util.HashMap;

public class WebViewNormalActivity extends CarBaseActivity {

    String logTag = "WB";

    /**
     * Starts as the intent URL with the push parameter added, and is replaced by each page's URL
     * in onPageStarted.
     */
    protected String url = "";
    protected String title = "";
    boolean isLocal = false;

    protected boolean fromPush;
    private boolean launchMain;
    private boolean showCloseButton;
    /**
     * Written by the bridge worker thread and read on the main thread in onPause and onResume,
     * hence volatile. Once false, the web view is neither paused nor resumed with the activity.
     */
    private volatile boolean webViewActive = true;

    protected CommonWebView webView;
    Intent intent;

    // new page
    private boolean newsPage;

    WeakHandler handler = new WeakHandler(Looper.myLooper());

    /**
     * URLs containing "news/h5" report the two PV events and hide the title view. initData calls
     * this after the URL is read and before the title bar is set up.
     */
    private void trackNewsPage() {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("news/h5")) { // 资讯详情
                newsPage = true;
                AnalyticsUtils.reportSplitEvent("Community_totalPV");
                AnalyticsUtils.reportSplitEvent("Guide_totalPV");
                getTitleView().setVisibility(View.GONE);
            }
        }
    }

    private void trackPush() {
        if (fromPush) {
            AnalyticsUtils.reportSplitEvent("Push_yunying");
        }
    }

    private void initHook() {
    }

    private void checkUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initData() {
        intent = getIntent();
        fromPush = intent.getBooleanExtra("is_from_push", false);
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        url = PushUtils.addPushParam(url, fromPush);
        isLocal = intent.getBooleanExtra("is_local", false);
        launchMain = intent.getBooleanExtra("is_launch_main", false);
        trackNewsPage();
        setupTitleBar();
        webView = (CommonWebView) findViewById(R.id.common_web_view);
        initWebView();
        trackPush();
        initHook();
        checkUrl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car_webview;
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void initWebView() {
        webView.setIsLocal(isLocal);
        loadUrl();
        // The bridge object is exposed to page scripts under the name "stub".
        webView.getWebView().addJavascriptInterface(new JsBridge(), "stub");
        webView.setCommonWebViewClient(new PageWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A title from the intent wins; otherwise the page's own document title is shown
                // once it finishes loading.
                if (TextUtils.isEmpty(title)) {
                    setTitle(view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps url pointing at the page now loading, so it follows navigation inside the
                // web view.
                WebViewNormalActivity.this.url = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true tells the WebView not to load the link, so pages opened with the
                // title "应用推荐" keep the user on the current page.
                if (!TextUtils.isEmpty(title) && title.equals("应用推荐")) {

                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

        });

    }

    protected void loadUrl() {
        webView.loadUrl(url);
    }

    void setupTitleBar() {
        // The back arrow steps back through web history first and closes the activity only when
        // goBack returns false.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!webView.goBack()) {
                    finish();

                }
            }
        });
        if (showCloseButton) {
            showShare();
            setShareText("关闭");
            setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Without a title no buttons below change and no title is set here; onPageFinished fills
        // it in later.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // These three titles hide the share button and show the home row instead.
        if (title.equals("驾校信息") || title.equals("教练信息")
                || title.equals("陪练信息")) {
            hideShare();
            homeLayout.setVisibility(View.VISIBLE);

        } else {
            if (showsTitleBar()) {
                showShare();
                setShareText("关闭");
                homeLayout.setVisibility(View.GONE);
            }
        }
        setTitle(title);

    }

    /**
     * Subclasses can return false so that other titles leave the share button and home row as they
     * are.
     */
    protected boolean showsTitleBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (webView != null)
            webView.destroyWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while the page can go back; otherwise the activity's default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.goBack()) { // 网页可以返回
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped after a KeepAliveAction, so the page keeps running while the activity is paused.
        if (webViewActive) {
            webView.onPause();
        }

        if (fromPush) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webViewActive) {
            webView.onResume();
        }

    }

    public class JsBridge {

        /**
         * WebView调用的android方法入口
         *
         * @param args 参数
         */
        @JavascriptInterface
        public void jsCallMethod(final String args) {
            // JavascriptInterface methods run on a WebView background thread, not the main thread.
            // The work is prepared as a thread here and started only after the URL check below.
            final Thread call = new Thread() {
                @Override
                public void run() {
                    Object action = new WebViewActionParser().parseAction(args);
                    // A keep-alive request stops all later pausing and resuming of the web view;
                    // nothing is dispatched.
                    if (action instanceof KeepAliveAction) {
                        webViewActive = false;
                        return;
                    }
                    if (action instanceof ReservedUtils) {
                        // WebView calls must run on the main thread, so the reload of the current
                        // URL is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(webView.getWebView().getUrl());
                            }
                        });
                        return;
                    }

                    if (!(action instanceof Action)) {
                        return;
                    }
                    Action act = (Action) action;

                    // When the action carries client log data, its page type and action type are
                    // reported before the action is routed.
                    if (act.clientlog != null) {
                        AnalyticsUtils.reportEventWithValue(act.clientlog
                                .getPagetype(), act.clientlog.getActiontype());
                    }

                    ActionRouter.dispatch(WebViewNormalActivity.this, act);
                    // After routing, an extparam map with "closeself" set to "1" closes this page
                    // through onBackPressed on the main thread.
                    if (act.getExtparam() != null
                            && act.getExtparam() instanceof HashMap) {
                        String closeself = ((HashMap<String, String>) act
                                .getExtparam()).get("closeself");
                        if (!TextUtils.isEmpty(closeself)
                                && closeself.equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            });
                        }
                    }
                }
            };
            // 只为应用自己的页面执行，页面的url在主线程读取
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The current URL must be read on the main thread. Calls from pages that
                    // isAppPage rejects are dropped, and the worker thread is never started.
                    if (UrlParamUtils.isAppPage(webView.getWebView().getUrl())) {
                        call.start();
                    }
                }
            });
        }
    }

}
