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

/** The filter page of the car-market tab and the brand list. */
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

    /** Opens a filter of the list's header and picks an option of its popup. */
    private static void choose(final Activity tab, com.bj58.android.buycar.views.pullrefesh.PullToRefreshListView series,
            String filter, String option) throws Exception {
        series.getRefreshableView().setSelection(0);
        // the header scrolls when a popup opens: the tab is tapped as soon as it shows
        waitFor("the '" + filter + "' tab", () -> {
            View tabView = viewWithText(series, filter);
            if (tabView == null) {
                return false;
            }
            ((View) tabView.getParent()).performClick();
            return true;
        });
        viewWithText(org.robolectric.Shadows.shadowOf(tab.getApplication()).getLatestPopupWindow().getContentView(), option).performClick();
    }

    @Test
    public void aQuickFindTagFiltersAndTheListPagesToItsEndThenFindsNoMatch() throws Exception {
        final Activity tab = openCarTab();
        // the filter page (the pager's next page) has its first list before the tag is tapped, so that
        // answer cannot come after the tag's; its rows also show "SUV", so the tag is sought on the new-car page
        waitFor("filter list", () -> list(tab).contains("帝豪"));
        final View newCar = tab.findViewById(R.id.rv);
        waitFor("the quick-find tags", () -> viewWithText(newCar, "SUV") != null);
        // the new-car page's quick-find tag opens the filter page with its level
        click(newCar, "SUV");
        waitFor("the level filter", () -> lastFilter() != null && "6".equals(lastFilter().param("serieslevel")));
        waitFor("the SUVs", () -> list(tab).contains("途胜"));
        assertTrue(list(tab).containsAll(java.util.Arrays.asList("奥迪Q5L", "元")));

        click(tab, "重置");
        waitFor("all series", () -> "-1".equals(lastFilter().param("serieslevel")) && list(tab).contains("帝豪"));
        final com.bj58.android.buycar.views.pullrefesh.PullToRefreshListView series = tab.findViewById(R.id.ptrlv_car_select);
        pullUp(series);
        waitFor("the second page", () -> "2".equals(lastFilter().param("pagenum")) && list(tab).contains("途胜"));
        pullUp(series);
        waitFor("the third page", () -> "3".equals(lastFilter().param("pagenum")));
        waitFor("the end of the list", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains("没有更多数据了"));
        int asked = server.log().find("cars.app.example", "/gouche/filter/").size();
        pullUp(series);
        assertEquals(asked, server.log().find("cars.app.example", "/gouche/filter/").size());

        // no MPV in the library: the best sellers stand in under the no-match notice
        choose(tab, series, "级别", "MPV");
        waitFor("no match", () -> list(tab).contains("没有找到符合条件的车型，为您推荐以下车型"));
        assertEquals("7", lastFilter().param("serieslevel"));
        assertTrue(list(tab).contains("朗逸"));
    }
}
