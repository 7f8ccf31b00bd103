/*
 * Hosts an H5 page in a WebView through WebViewProxy and answers the page's bridge requests in
 * callAction, which updates the title bar, share state and loading UI or starts screens whose
 * results go back to the page as "javascript:" calls. onCreate takes the URL from a push message
 * or the "url" extra, substitutes the city placeholder, loads it and starts page statistics. Each
 * finished page load arms a 500 ms timer that, on the main thread, fills in default share data
 * unless the page already supplied its own. The share icon's click both starts sharing and, when
 * the launching intent gave pageType and actionType, reports an analytics event.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.DialogBean;
import com.dortefen.weizhang.beans.LoadingBean;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.message.MessageNotifiyBean;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.business.webview.AddCarParser;
import com.dortefen.weizhang.business.webview.AlarmBean;
import com.dortefen.weizhang.business.webview.BaseWebChromeClient;
import com.dortefen.weizhang.business.webview.CancelAlarmParser;
import com.dortefen.weizhang.business.webview.LoginParser;
import com.dortefen.weizhang.business.webview.ShareParser;
import com.dortefen.weizhang.business.webview.TitleShareParser;
import com.dortefen.weizhang.business.webview.WebActionCallback;
import com.dortefen.weizhang.business.webview.WebHeaderBean;
import com.dortefen.weizhang.business.webview.WebHeaderParser;
import com.dortefen.weizhang.business.webview.WebViewProxy;
import com.dortefen.weizhang.business.webview.WebViewTitleParser;
import com.dortefen.weizhang.business.webview.dialog.WebViewDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.JsonMapUtils;
import com.dortefen.weizhang.utils.JumpHandler;
import com.dortefen.weizhang.utils.RequestHeaderUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * H5页面展示
 */
public class WebViewActivity extends BaseJumpActivity implements WebActionCallback {

    protected static final String TAG = "WebViewActivity";

    private String url = null;
    private String title = null;
    private String shareContent = null;
    /**
     * Optional intent extra that overrides the web title and app name as the default share title.
     */
    private String shareTitle = null;

    private WebViewDialog backDialog;
    private String addCarCallback;
    private String loginCallback;

    private JumpHandler dispatcher;

    protected WebViewProxy proxy;
    private boolean titleReceived;
    private String webTitle;
    private String pageName;
    /**
     * Intent extra used with actionType as the analytics pair reported on share-icon clicks;
     * either one empty means no report.
     */
    private String pageType;

    private LoadingDialog2 loadingDialog;

    /**
     * Timer from the latest onPageFinished; cancelled and replaced on each page finish and
     * cancelled in onDestroy, so at most one pending default-share callback exists.
     */
    private Subscription shareInfoSubscription;

    /**
     * Whole-page loading overlay over webview_layout, shared with the WebViewProxy.
     */
    protected LoadingOverlay mLoadingOverlay;

    private String actionType;

    public static void launch(Context context, String url, String title, String actionkey) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("actionkey", actionkey);
        context.startActivity(intent);
    }

    /**
     * Dismissing first keeps one loading dialog on screen when the page sends repeated show
     * commands.
     */
    private void showLoadingDialog(String message) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(message).create();
        loadingDialog.show();
    }

    /**
     * An empty message from the page uses the overlay's default loading text.
     */
    private void showGlobalLoading(String message) {
        if (TextUtils.isEmpty(message)) {
            mLoadingOverlay.showLoadingDefault();
        } else {
            mLoadingOverlay.showLoading(message);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Acts only when the presenter has no share bean yet, so share data set earlier by infoShare
     * or titleShowShare is never replaced.
     */
    private void showShareInfo() {
        if (getPresenter() != null && getPresenter().getShareBean() == null) {
            ShareInfoBean bean = new ShareInfoBean();
            // Title order: shareTitle extra, else the received web title, else the app name; the
            // same text is used as logparams.
            bean.setTitle(TextUtils.isEmpty(shareTitle) ? (TextUtils.isEmpty(webTitle) ? getString(R.string.app_name) : webTitle) : shareTitle);
            bean.setLogparams(bean.getTitle());
            // Without a shareContent extra the page URL itself becomes the share text.
            bean.setContent(TextUtils.isEmpty(shareContent) ? url : shareContent);
            bean.setUrl(url);
            bean.setExtshareto("WEIXIN,FRIENDS");
            bean.setPlaceholder("查违章，来车主一点通");

            // Routed through callAction so the share icon appears as well as the bean being
            // stored, exactly as when the page sends titleShowShare.
            callAction(TitleShareParser.titleShowShare, bean);
        }
    }

    private void hideGlobalLoading() {
        mLoadingOverlay.showNormal();
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {

        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The overlay and layout have to be ready before onCreate's body, which looks up
        // R.id.webview and hands mLoadingOverlay to the proxy.
        this.setContentView(R.layout.webview);
        mLoadingOverlay = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.webview_layout));
        shareContent = getIntent().getStringExtra("shareContent");
        shareTitle = getIntent().getStringExtra("shareTitle");
        pageType = getIntent().getStringExtra("pageType");
        actionType = getIntent().getStringExtra("actionType");
    }

    /**
     * Hook for subclasses to tune the proxy's WebSettings; onCreate calls it once before the first
     * URL loads.
     */
    protected void configureWebSettings(WebSettings settings) {

    }

    /**
     * value is cast to the type each branch expects; only the loading branches catch exceptions,
     * logging them. Branches returning true end here; loadingbar, globalloading, backdialog, the
     * header action, and receivedWebTitle or changetitle with an empty title fall through to
     * dispatcher.handleJump, whose answer is returned.
     */
    @Override
    public boolean callAction(String actionFlag, Object value) {
        Logger2.info("actionFlag:" + actionFlag);
        if ("initbar".equals(actionFlag)) {
            WebViewTitleParser.TitleBean titleBean = (WebViewTitleParser.TitleBean) value;
            // The right button, labelled 关闭 when the page gives no text, opens HomeActivity.
            if (titleBean.isRightBtnVisible()) {
                String rightText = TextUtils.isEmpty(titleBean.getRightBtnText()) ? "关闭" : titleBean.getRightBtnText();
                setRightText(rightText);
                getTitleView().getTitleRightTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.start(WebViewActivity.this);
                    }
                });
            }
            if (!TextUtils.isEmpty(titleBean.getTitle())) {
                setTitleText(titleBean.getTitle());
            }
            return true;
        } else if (ShareParser.infoShare.equals(actionFlag)) {
            // Stores the share data and starts sharing immediately; titleShowShare below only
            // shows the icon and stores the bean.
            getPresenter().setShareBean((ShareInfoBean) value);
            getPresenter().prepareShare();
            return true;
        } else if (TitleShareParser.titleShowShare.equals(actionFlag)) {
            Logger2.info("test push");
            setRightIcon(R.drawable.icon_share_green);
            getPresenter().setShareBean((ShareInfoBean) value);
            return true;
        } else if ("get_common_info".equals(actionFlag)) {
            // Request parameters plus loginstatus "1" or "0" are sent as one JSON string: callback
            // cb receives javascript:cb('{...}'), the quotes making it a single string argument.
            HashMap<String, String> hashMap = RequestHeaderUtils.buildRequestParams(this);
            Logger2.info("login?" + User.getInstance(this).isLogin());
            hashMap.put("loginstatus", User.getInstance(getApplicationContext()).isLogin() ? "1" : "0");
            String commonInfo = JsonMapUtils.toJsonString(hashMap);
            String callbackName = (String) value;
            if (proxy != null) {
                String methodName = "javascript:" + callbackName + "(" + "'" + commonInfo + "'" + ")";
                proxy.loadUrlDirect(methodName);
            }
            return true;
        } else if ("add_car".equals(actionFlag)) {
            addCarCallback = ((AddCarParser.CallbackBean) value).getCallback();

            // 109 is the request code onActivityResult matches to pass the result to
            // addCarCallback.
            OperationAddCarActivity.start(this, 109);
            return true;
        } else if ("login".equals(actionFlag)) {
            loginCallback = ((LoginParser.LoginBean) value).getCallback();

            // Logged-out users log in first and the callback waits for onActivityResult request
            // 101; logged-in users get it at once.
            if (!User.getInstance(this).isLogin()) {
                User.startLoginActivity(this, "");
            } else if (proxy != null) {
                proxy.loadUrlDirect("javascript:" + loginCallback + "()");
            }
            return true;
        } else if ("loadingbar".equals(actionFlag)) {
            try {
                LoadingBean loadingBean = (LoadingBean) value;
                // Any cmd other than "show" hides; a null cmd throws here and is only logged.
                if (loadingBean.getCmd().equals("show")) {
                    showLoadingDialog(loadingBean.getShowContent());
                } else {
                    dismissLoadingDialog();
                }
            } catch (Exception e) {
                Logger2.warn(e.toString());
            }
        } else if ("globalloading".equals(actionFlag)) {
            try {
                LoadingBean loadingBean = (LoadingBean) value;
                if (loadingBean.getCmd().equals("show")) {
                    showGlobalLoading(loadingBean.getShowContent());
                } else {
                    hideGlobalLoading();
                }
            } catch (Exception e) {
                Logger2.warn(e.toString());
            }
        } else if ("backdialog".equals(actionFlag)) {
            // Replaces any earlier dialog; onBackPressed shows it only when the page has no
            // history.
            backDialog = new WebViewDialog((DialogBean) value, this);
        } else if ("receivedWebTitle".equals(actionFlag)) {
            Boolean isReceived = (Boolean) value;
            titleReceived = isReceived;
            // A title captured by an earlier onPageFinished is shown now; otherwise titleReceived
            // lets the next onPageFinished show it.
            if (!TextUtils.isEmpty(webTitle)) {
                setTitleText(webTitle);
                return true;
            }

        } else if ("changetitle".equals(actionFlag)) {
            String value1 = String.valueOf(value);
            if (!TextUtils.isEmpty(value1)) {
                setTitleText(value1);
                return true;
            }
        } else if ("goback".equals(actionFlag)) {
            finishWithResult();
            return true;
        } else if ("gobackreload".equals(actionFlag)) {
            proxy.prepareBack();
            return true;
        }else if ("setalarm".equals(actionFlag)) {
            AlarmBean bean = (AlarmBean) value;
            // The result is concatenated unquoted, so callback onAlarm with issuccess() true gives
            // javascript:onAlarm(true).
            String methodName = "javascript:" + bean.getCallback() + "(" + bean.issuccess() + ")";
            proxy.loadUrlDirect(methodName);
            return true;
        } else if (CancelAlarmParser.ACTION.equals(actionFlag)) {
            AlarmBean bean = (AlarmBean) value;
            String methodName = "javascript:" + bean.getCallback() + "(" + bean.issuccess() + ")";
            proxy.loadUrlDirect(methodName);
            return true;
        } else if (WebHeaderParser.headerAction.equals(actionFlag)) {
            WebHeaderBean bean = (WebHeaderBean) value;
            // getHeader() is inserted as raw JS source rather than a quoted string.
            String methodName = "javascript:" + bean.getCallback() + "(" + bean.getHeader() + ")";
            proxy.loadUrlDirect(methodName);
        }
        // Every flag not returned above, unknown ones included, goes to JumpHandler, whose answer
        // is the result.
        return dispatcher.handleJump(actionFlag, value);
    }

    @Override
    protected ShareBusiness createPresenter() {
        return new ShareBusiness(this);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        setTitleText(title);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // With page history the right text reads 关闭; without it the right text view is hidden.
        if (view.canGoBack()) {
            setRightText("关闭");
        } else {
            getTitleView().getTitleRightTv().setVisibility(View.GONE);
        }

        // Kept even when titleReceived is false, both for a later receivedWebTitle action and as
        // the fallback share title in showShareInfo.
        webTitle = proxy.getReceivedTitle(url);
        if (titleReceived && !TextUtils.isEmpty(webTitle)) {
            setTitleText(webTitle);
        }

        // set up default share info shortly after the page has loaded
        if (shareInfoSubscription != null) {
            // Cancelling the previous timer means a quick run of page finishes produces one
            // default-share attempt, 500 ms after the last.
            shareInfoSubscription.unsubscribe();
        }
        // observeOn the main thread is needed because showShareInfo changes the title bar icon.
        shareInfoSubscription = Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                showShareInfo();
            }
        });
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onRightImageClick() {
        if (getPresenter() != null) {
            getPresenter().prepareShare();

            // The analytics event fires only when a presenter exists and both intent extras are
            // non-empty.
            if(!TextUtils.isEmpty(pageType) && !TextUtils.isEmpty(actionType)){
                AnalyticsUtils.reportEventWithValue(pageType,actionType);
            }
        }
    }

    /**
     * Calls super.onBackPressed directly so the override below does not re-check page history and
     * the back dialog.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file chooser result is forwarded whatever the resultCode, letting the proxy handle
        // cancels; other requests are ignored unless RESULT_OK.
        if (requestCode == BaseWebChromeClient.FILECHOOSER_RESULTCODE) {
            proxy.onActivityResult(resultCode, data);
        } else {
            if (resultCode != RESULT_OK) {
                return;
            }

            // Request 101 runs the callback saved by the login action, without arguments.
            if (requestCode == 101) {
                String methodName = "javascript:" + loginCallback + "()";
                proxy.loadUrlDirect(methodName);
            } else if (requestCode == 109) {
                // 添加成功后刷新车辆列表
                int result = data.getIntExtra("issuccess",OperationAddCarActivity.successFlag);

                String methodName = "javascript:"+addCarCallback+"("+result+")";
                Logger2.info("js:"+methodName);
                proxy.loadUrlDirect(methodName);

                // The JS callback runs for every result, but only a success value broadcasts
                // car_info_change, with reqult_car_id or -1 when absent.
                if(result == OperationAddCarActivity.successValue){
                    Intent intent = new Intent();
                    intent.setAction("com.dortefen.weizhang.action.car_info_change");
                    intent.putExtra("car_id",data.getLongExtra("reqult_car_id",-1));
                    sendBroadcast(intent);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Order: page history, then the page-registered dialog, then finishing with RESULT_OK.
        if (proxy.canGoBack()) {
            proxy.goBack();
        } else if (backDialog != null) {
            backDialog.showDialog(this);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatcher = new JumpHandler(this);
        proxy = new WebViewProxy(this, (WebView) findViewById(R.id.webview), mLoadingOverlay, this);
        proxy.setFallbackUrl(getIntent().getStringExtra("actionkey"));
        configureWebSettings(proxy.getSettings());
        // The presenter gets the proxy before any page action or the share timer can use it.
        getPresenter().setWebView(proxy);

        // A push message wins over the url extra; its extension map supplies the URL and the title
        // under key ti, and an empty URL finishes the activity.
        MessageNotifiyBean.PushMessage pushMessage = (MessageNotifiyBean.PushMessage) getIntent().getSerializableExtra("NOTIFIY_MESSAGE");
        if (pushMessage != null) {
            url = pushMessage.getExtension().get("url");
            if (TextUtils.isEmpty(url)) {
                this.finish();
                return;
            }
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            setTitleText(pushMessage.getExtension().get("ti"));
        } else {
            url = getIntent().getStringExtra("url");
        }
        Logger2.info("load url =" + url);
        // No URL from either source means nothing loads and the activity closes.
        if (TextUtils.isEmpty(url)) {
            this.finish();
            return;
        }

        // replace the city placeholder with the current city's short name
        if (url.contains("@wzshortname")) {
            // Falls back to "bj" when no short name is known, so ...city=@wzshortname becomes
            // ...city=bj; String.replace swaps every occurrence.
            String shortName = Application.getLocationManager().getLocationData().getShortName();
            if (TextUtils.isEmpty(shortName)) {
                shortName = "bj";
            }
            url = url.replace("@wzshortname", shortName);
        }

        proxy.loadShareUrl(url);

        pageName = UrlParamUtils.getQueryParam(url, "wzcxpagename");
        // Only null is skipped here, so a present but empty wzcxpagename is still passed to
        // startPage, here and in onResume.
        if (pageName != null) {
            StatisticsManager.getInstance().startPage(pageName);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        // Cancelling the timer keeps showShareInfo from running after the activity is torn down.
        if (shareInfoSubscription != null) {
            shareInfoSubscription.unsubscribe();
        }
        if (proxy != null) {
            proxy.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        proxy.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate calls startPage a second time, and every later resume
        // again.
        if (pageName != null) {
            StatisticsManager.getInstance().startPage(pageName);
        }
        proxy.onResume();
    }

    @Override
    public void onRightTextClick() {
        // Finishes with RESULT_OK directly, skipping page history and any back dialog.
        setResult(RESULT_OK);
        finish();
    }
}
