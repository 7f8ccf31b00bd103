package com.bj58.android.buycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bj58.android.buycar.activity.CarSeriesListActivity;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;

import java.util.List;

import org.junit.Test;

/** Row 29: the new-car page of the car-market tab, a brand's series, a series' detail. */
public class NewCarTest extends CarMarketTest {

    @Test
    public void brandsAndHotBoxesLeadToABrandsSeriesAndOnToTheSeries() throws Exception {
        Activity tab = openCarTab();
        waitForText(tab, "本田");
        waitForText(tab, "本月新车上市");
        List<String> shown = texts(tab.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("新车", "选车", "二手车", "奥迪A4L", "10-15万", "本月新车上市")));
        assertEquals(1, server.log().find("cars.app.example", "/gouche/quickfind/").size());
        assertEquals(1, server.log().find("cars.app.example", "/gouche/allbrands/").size());

        click(tab, "本田");
        CarSeriesListActivity series = startedBy(tab, CarSeriesListActivity.class);
        waitForText(series, "雅阁");
        assertEquals("2", server.log().last("/gouche/series/").param("brandid"));
        assertTrue(texts(series.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("广汽本田", "东风本田", "思域")));

        click(series, "思域");
        CarTypeDetailActivity detail = startedBy(series, CarTypeDetailActivity.class);
        waitForText(detail, "2019款 220TURBO CVT劲动版");
        assertEquals("202", server.log().last("/gouche/classes/").param("seriesid"));
    }
}
