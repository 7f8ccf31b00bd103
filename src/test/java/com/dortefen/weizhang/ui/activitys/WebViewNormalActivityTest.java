/*
 * Tests the web container that the car libraries open through UtilsToolsParam.mWebcallback, and
 * the JavaScript bridge registered on its WebView under the name stub. openAskPrice starts the
 * price page from a bare host and keeps the activity and WebView in fields. call then invokes the
 * bridge's jsCallMethod by reflection with a JSON action, as page script would. The tests follow a
 * link action into a new container, the bridge ignoring actions once the WebView has moved to
 * another site, and the reload, keep-alive and close-self actions.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.common.UtilsToolsParam;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;
import com.jalledex.view.widget.webview.CommonWebView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The libraries' web container (WebViewNormalActivity, CarPriceQueryActivity) and its stub bridge. */
public class WebViewNormalActivityTest extends AppTest {
    /**
     * Both the first load and the reload test start from this page.
     */
    private static final String PAGE = "https://cars.app.example/gouche/askprice?seriesid=12";

    /**
     * Set by openAskPrice, which every test calls before using these fields or call.
     */
    private CarPriceQueryActivity activity;
    private WebView view;

    /** The price page the car screens open (询底价) through the tools' web callback. */
    private void openAskPrice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarStatistics statistics = new CarStatistics();
        statistics.pageType = "CarSeries";
        UtilsToolsParam.mWebcallback.jumpToWeb(host, "询底价", PAGE, statistics);
        // The callback starts an activity from the host; that intent is then built directly into a
        // CarPriceQueryActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(CarPriceQueryActivity.class, started).setup().get();
        view = ((CommonWebView) activity.findViewById(R.id.common_web_view)).getWebView();
    }

    private void call(String json) throws Exception {
        Object stub = shadowOf(view).getJavascriptInterface("stub");
        // Reflection is used because the interface's type is not visible here; it receives the
        // same JSON string a page would pass.
        stub.getClass().getMethod("jsCallMethod", String.class).invoke(stub, json);
    }

    @Test
    public void aLinkOfTheAskPricePageOpensInTheWebContainer() throws Exception {
        openAskPrice();
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertEquals("询底价", ((android.widget.TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // A loadpage link action opens another container with the given url and title, instead of
        // loading into this WebView.
        call("{\"action\":\"jumpToPage\",\"param\":{\"actiontype\":\"loadpage\",\"pagetype\":\"link\","
                + "\"title\":\"经销商报价\",\"url\":\"https://cars.app.example/gouche/dealer?id=3\"}}");
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebViewNormalActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("https://cars.app.example/gouche/dealer?id=3", next[0].getStringExtra("url"));
        assertEquals("经销商报价", next[0].getStringExtra("title"));
        WebViewNormalActivity dealer = Robolectric.buildActivity(WebViewNormalActivity.class, next[0]).setup().get();
        // The new container registers the same bridge on its own WebView.
        assertNotNull(shadowOf(((CommonWebView) dealer.findViewById(R.id.common_web_view)).getWebView()).getJavascriptInterface("stub"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNothingFromTheBridge() throws Exception {
        openAskPrice();
        // The WebView's current address is now on another site, so the bridge call below must
        // start nothing.
        view.loadUrl("https://www.dealer-site.com/offer"); // a link of the page, followed

        call("{\"action\":\"jumpToPage\",\"param\":{\"actiontype\":\"loadpage\",\"pagetype\":\"link\","
                + "\"title\":\"报价\",\"url\":\"https://www.dealer-site.com/next\"}}");
        // settle gives any pending start the chance to happen before null is asserted.
        AccountTestSupport.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reloadKeepAliveAndCloseSelfActions() throws Exception {
        openAskPrice();
        String second = PAGE + "&page=2";
        // The reload must use the current address, which here is the second page and not PAGE.
        view.loadUrl(second);

        call("{\"action\":\"jsCallNativeReload\"}");
        // The reload sends additional headers, so their appearance marks that it happened;
        // issupportdeeplink must be "1".
        waitFor(() -> shadowOf(view).getLastAdditionalHttpHeaders() != null);
        assertEquals(second, shadowOf(view).getLastLoadedUrl());
        assertEquals("1", shadowOf(view).getLastAdditionalHttpHeaders().get("issupportdeeplink"));

        call("{\"action\":\"onBackgroundDontReleaseWebView\"}");
        // closeself "1" finishes this screen once the local page is started, and that page's
        // intent is flagged is_local.
        call("{\"action\":\"jumpToPage\",\"param\":{\"actiontype\":\"loadpage\",\"pagetype\":\"locallink\",\"title\":\"帮助\","
                + "\"url\":\"file:///android_asset/help.html\",\"extparam\":{\"closeself\":\"1\"}}}");
        waitFor(() -> activity.isFinishing());
        Intent local = shadowOf(activity).getNextStartedActivity();
        assertTrue(local.getBooleanExtra("is_local", false));
    }
}
