package com.dortefen.weizhang.business.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dortefen.android.lib.commons.Logger2;

import java.util.HashMap;

public class BaseWebChromeClient extends WebChromeClient {

    public static final int FILECHOOSER_RESULTCODE = 10000;
    private HashMap<String, String> mReceivedTitles = new HashMap<String, String>();

    public String getReceivedTitles(String url) {
        return mReceivedTitles.get(url);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger2.info("onReceivedTitle11 ,title=" + title);

        mReceivedTitles.put(view.getUrl(), title);
    }

    public void onActivityResultInternal(int resultCode, Intent intent) {
    }

    //网页请求定位权限时一律允许
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
    }
}
