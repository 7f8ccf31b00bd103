/*
 * Opens a series detail screen directly with a series bean and checks its models grouped by sale
 * state. The test then follows the first model's enquiry button into CarPriceQueryActivity.
 * Robolectric's WebView does not load pages, so finishPage reports the load's end itself. After
 * that the form is expected to fetch a submit script from the CDN host and run it as a javascript:
 * URL that touches document.forms[0].
 */
package com.bj58.android.buycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bj58.android.buycar.activity.CarTypeDetailActivity;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.dortefen.weizhang.ui.activitys.CarPriceQueryActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A series' models by sale state, and its enquiries opening the lead form. */
public class SeriesDetailTest extends CarMarketTest {

    /**
     * Builds the same extras the app sends, a CarSeriesBean under "extparam" and a CarStatistics
     * under "car_statistics", and opens the screen so it is closed after the test.
     */
    private CarTypeDetailActivity openSeries(String id, String name) {
        CarSeriesBean series = new CarSeriesBean();
        series.setId(id);
        series.setName(name);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CarTypeDetailActivity.class);
        intent.putExtra("extparam", series);
        intent.putExtra("car_statistics", new CarStatistics());
        return open(CarTypeDetailActivity.class, intent);
    }

    /** Lets the lead form's page finish loading, as the WebView reports it. */
    private static WebView finishPage(CarPriceQueryActivity form) {
        WebView web = ((com.jalledex.view.widget.webview.CommonWebView) form.findViewById(com.dortefen.weizhang.R.id.common_web_view)).getWebView();
        // Calls onPageFinished on the WebViewClient the form set, with the URL it last loaded, as
        // a real load would end; it must run after the form has set its client and loaded its URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void modelsByStateAndTheModelEnquiryOpensTheLeadFormWithItsScript() throws Exception {
        CarTypeDetailActivity detail = openSeries("101", "奥迪A4L");
        waitForText(detail, "2019款 40 TFSI 进取型");
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("奥迪A4L", "在售", "停售", "2.0T 185kW", "30.58万起", "车型图解 30张")));
        assertEquals("101", server.log().last("/gouche/classes/").param("seriesid"));

        // the first model's enquiry button
        viewWithText(detail.findViewById(R.id.vp_car_type_detail), "询底价").performClick();
        final CarPriceQueryActivity form = startedBy(detail, CarPriceQueryActivity.class);
        // The form's title and address come from the intent extras "title" and "url"; here classid
        // is expected to be "10101".
        assertEquals("询底价", form.getIntent().getStringExtra("title"));
        final WebView web = finishPage(form);
        assertTrue(texts(form.getWindow().getDecorView()).contains("询底价"));
        assertEquals("https://cars.app.example/gouche/askprice/?classid=10101", form.getIntent().getStringExtra("url"));
        // The script comes after a request to the CDN path, so the test polls until the last
        // loaded URL is a javascript: URL.
        waitFor("the lead form's script", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(1, server.log().find("cdn.example", "/dist/app/static/js/submit.js").size());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("document.forms[0]"));
    }
}
