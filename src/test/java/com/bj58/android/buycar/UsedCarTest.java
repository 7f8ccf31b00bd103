package com.bj58.android.buycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dortefen.weizhang.ui.activitys.WebViewNormalActivity;
import com.jalledex.view.widget.webview.CommonWebView;

import org.junit.Test;

/** The used-car item of the car-market tab opens the used-car web page the config names. */
public class UsedCarTest extends CarMarketTest {

    @Test
    public void usedCarItemOpensTheUsedCarPage() throws Exception {
        Activity tab = openCarTab();
        waitFor("the config", () -> !com.bj58.android.common.UtilsToolsParam.getUsedCar_url().isEmpty());
        click(tab, "二手车");
        WebViewNormalActivity page = startedBy(tab, WebViewNormalActivity.class);
        WebView web = ((CommonWebView) page.findViewById(com.dortefen.weizhang.R.id.common_web_view)).getWebView();
        // the address the app's config (evaluate, read by the home screen) gives
        assertEquals("https://api.drivingapp.example/jump/ershouche", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("二手车"));
    }
}
