/*
 * Ad banner web view client that lets page navigations leave the web view only after a real tap,
 * and can filter what the ad loads. onTouch sets the shared clicked flag on a down-up sequence.
 * The next shouldOverrideUrlLoading consumes that flag and opens HTTP links in an in-app page, or
 * hands other links to deep-link handling. With the remote filter switch on, loadResource fetches
 * every resource, replaces oversized ones with an empty response and reports them with the request
 * id.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bj58.android.ad.R;
import com.bj58.android.ad.banner.bean.AdUrlBean;
import com.bj58.android.common.exception.QuametoException;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.ResourcesUtils;
import com.bj58.android.common.utils.UtilsIntent;
import com.bj58.android.common.utils.UtilsNet;
import com.bj58.android.commonaction.LinkLauncher;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.jalledex.view.widget.webview.PageWebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

public class AdWebViewClient extends PageWebViewClient implements View.OnTouchListener {

    public boolean clicked;

    private Context context;
    private String guideText;                                   //跳转立即查看或广告TXT
    private TouchCallback touchCallback;                        //touch点击事件接口
    /**
     * Byte limit compared with a resource's Content-Length; the constructor may replace this
     * default of 1,048,576 bytes.
     */
    private long thresholdSize = 1024*1024;                     //广告资源占用阈值限制 default 1M
    private String requestId = "";                              //request id
    private boolean interceptEnabled = false;                   //web 资源过滤开关
    private boolean touchDown = false;                          //waiting for touch end

    /**
     * @param context 上下文
     * @param text    跳转页面文字
     */
    public AdWebViewClient(Context context, String text, String requestId) {
        this.context = context;
        this.guideText = ResourcesUtils.getString(R.string.guide_biaoshi);
        if (!TextUtils.isEmpty(text))
            this.guideText = text;
        this.requestId = requestId;
        this.interceptEnabled = AdVersionStore.isOpenWebAdFilter();
        // The stored threshold is in kilobytes: 512 becomes 512 * 1024 = 524,288 bytes, while zero
        // or a negative value keeps the 1 MiB default.
        int thresholdSize = AdVersionStore.getAdResourceThreshold();
        L.d("AdBanner", "threshold size = " + thresholdSize);
        if (thresholdSize > 0)
            this.thresholdSize = thresholdSize * 1024;

    }


    private WebResourceResponse loadResource(String url) {
        WebResourceResponse response = null;
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(40000);
            InputStream inputStream = connection.getInputStream();
            // getContentLength returns -1 when the length header is missing, so such responses
            // pass this check and are streamed unchanged.
            if (connection.getContentLength() > thresholdSize) {
                reportUrl(">>>>>checkResources:" + u);
                reportCheckResources();
                connection.disconnect();
                // An empty body with an empty MIME type replaces the oversized resource, so the
                // page gets nothing for it.
                return new WebResourceResponse("", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            // For "text/html; charset=gbk" the MIME type becomes "text/html" and the charset
            // gbk; without a declared charset UTF-8 is used.
            if (connection.getContentType() != null && connection.getContentType().contains(";")) {
                String[] split = connection.getContentType().split(";");
                String charset = "UTF-8";
                // Parameters after the MIME type are scanned case-insensitively and the last
                // charset wins; for text/html; Charset="GBK" the quotes are stripped and GBK is
                // used, and a bare charset= is ignored.
                for (int i = 1; i < split.length; i++) {
                    String param = split[i].trim();
                    if (param.regionMatches(true, 0, "charset=", 0, 8) && param.length() > 8)
                        charset = param.substring(8).replace("\"", "").trim();
                }
                response = new WebResourceResponse(split[0], charset, inputStream);
            } else {
                response = new WebResourceResponse(connection.getContentType(), "UTF-8", inputStream);
            }
        } catch (Exception e) {
            // A failed connection or read leaves response null, and the empty response below is
            // returned instead of letting the web view load the resource itself.
            L.e(e);
            if (connection != null)
                connection.disconnect();
        }
        if (response == null)
            return new WebResourceResponse("", "utf-8", new ByteArrayInputStream("".getBytes()));
        return response;
    }


    private void reportCheckResources() {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("requestid", requestId);
        AnalyticsUtils.reportEventWithParams("ADBanner", "ADReport", hashMap);
    }

    private void reportUrl(String url) {
        try {
            AdUrlBean adUrlBean = new AdUrlBean();
            adUrlBean.setRequestId(requestId);
            adUrlBean.setUrl(url);
            // HTML escaping is disabled so characters such as = and & in the URL appear literally
            // in the JSON.
            String msg = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(adUrlBean);
            L.d("AdBanner", "msg = " + msg);
            // The JSON goes to the crash reporter as the message of a caught exception; any
            // failure here is only logged, so reporting does not break loading.
            com.tencent.bugly.crashreport.CrashReport.postCatchedException(new QuametoException(msg));
        } catch (Exception e) {
            L.d("AdBanner", e.getMessage());
        }
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both paths return false, so the touched view still handles every event; a DOWN followed
        // by an UP counts as a tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if(touchDown)
                {
                    clicked = true;
                    touchDown = false;
                    try {
                        touchCallback.onViewTouched(v, event);
                    } catch (Exception e) {
                        //nothing to do
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null lets the web view fetch the request normally; with filtering on, every
        // resource goes through loadResource.
        if(interceptEnabled)
            return loadResource(request.getUrl().toString());
        else
            return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if(interceptEnabled)
            return loadResource(url);
        else
            return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //仅在用户点击后处理跳转
        if (clicked) {
            // Cleared before routing, so each tap lets through at most one navigation.
            clicked = false;
            if (url != null && !url.isEmpty() && UtilsNet.isHttpUrl(url)) {
                String biaoshi = ResourcesUtils.getString(R.string.guide_biaoshi);
                if (!TextUtils.isEmpty(guideText))
                    biaoshi = guideText;
                // Opens the URL in an in-app page titled by guideText, or by the default guide
                // string when that is empty; returning true stops the web view loading it.
                LinkLauncher.openPageLaunchMain(context, biaoshi, url, false);
                return true;
            } else if (UtilsIntent.isHandleDeepLink(context, url))//外链跳转处理Intent
                return true;
            return super.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    public interface TouchCallback {
        void onViewTouched(View view, MotionEvent event);
    }
}
