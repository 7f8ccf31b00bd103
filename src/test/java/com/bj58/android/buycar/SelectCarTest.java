package com.bj58.android.buycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.bj58.android.buycar.activity.CarBrandListActivity;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import stubserver.Request;

/** Row 30: the filter page of the car-market tab and the brand list. */
public class SelectCarTest extends CarMarketTest {

    private Request lastFilter() {
        return server.log().last("/gouche/filter/");
    }

    private static List<String> list(Activity tab) {
        return texts(tab.findViewById(R.id.ptrlv_car_select));
    }

    @Test
    public void priceAndBrandNarrowThePagedSeriesList() throws Exception {
        final Activity tab = openCarTab();
        click(tab, "选车");
        waitFor("filter list", () -> list(tab).contains("帝豪"));
        assertEquals("1", lastFilter().param("pagenum"));
        // the header banner's two ads turn as a carousel
        final View carousel = tab.findViewById(R.id.ad_banner).findViewById(com.bj58.android.ad.R.id.scb_mix_banner);
        waitFor("the header banner's ads", () -> carousel.getVisibility() == View.VISIBLE);
        assertEquals("headerBannerBuycarIndex", server.log().last("/api/banadplus").param("type"));
        // the carousel turns every 6 s; each ad's impression is reported once, as it is turned to
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(19));
        waitFor("the impressions", () -> server.store("ad_reports").where("slot", "headerBannerBuycarIndex").size() == 2);
        assertEquals(1, server.store("ad_reports").where("ad", "2").size());

        click(tab, "价格");
        PopupWindow popup = org.robolectric.Shadows.shadowOf(tab.getApplication()).getLatestPopupWindow();
        View chip = viewWithText(popup.getContentView(), "10-15万");
        chip.performClick();
        waitFor("price filter", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "150000".equals(lastFilter().param("maxprice"));
            }
        });
        assertEquals("100000", lastFilter().param("minprice"));
        waitFor("price-filtered list", () -> !list(tab).contains("奥迪A4L"));
        List<String> shown = list(tab);
        assertTrue(shown.toString(), shown.contains("10-15万") && shown.contains("朗逸") && shown.contains("思域"));

        click(tab, "品牌");
        CarBrandListActivity brands = startedBy(tab, CarBrandListActivity.class);
        waitForText(brands, "本田");
        click(brands, "本田");
        assertTrue(brands.isFinishing());
        waitFor("brand filter", () -> "2".equals(lastFilter().param("brandid")));
        assertEquals("150000", lastFilter().param("maxprice"));
        waitFor("brand-filtered list", () -> !list(tab).contains("朗逸"));
        shown = list(tab);
        assertTrue(shown.toString(), shown.contains("思域") && !shown.contains("雅阁"));

        click(tab, "思域");
        CarTypeDetailActivity detail = startedBy(tab, CarTypeDetailActivity.class);
        waitForText(detail, "思域");
    }
}
