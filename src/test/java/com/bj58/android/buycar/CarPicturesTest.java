package com.bj58.android.buycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.bj58.android.buycar.activity.CarCategoryGroupActivity;
import com.bj58.android.buycar.activity.CarPicDetailActivity;
import com.bj58.android.buycar.activity.CarPicListActivity;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.views.pullrefesh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Row 32: a series' picture categories, a category's pages of pictures, the full-screen gallery. */
public class CarPicturesTest extends CarMarketTest {

    @Test
    public void categoriesThenPagedPicturesThenTheGallery() throws Exception {
        CarSeriesBean series = new CarSeriesBean();
        series.setId("101");
        series.setName("奥迪A4L");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarTypeDetailActivity.class);
        intent.putExtra("extparam", series);
        intent.putExtra("car_statistics", new CarStatistics());
        CarTypeDetailActivity detail = open(CarTypeDetailActivity.class, intent);
        waitForText(detail, "车型图解 30张");
        detail.findViewById(R.id.sdv_car_type).performClick();

        CarCategoryGroupActivity groups = startedBy(detail, CarCategoryGroupActivity.class);
        waitForText(groups, "14张");
        assertEquals("101", server.log().last("/carpicture/category/").param("seriesid"));
        assertTrue(texts(groups.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("外观", "中控", "9张", "座椅", "细节")));

        click(groups, "14张");
        final CarPicListActivity list = startedBy(groups, CarPicListActivity.class);
        final PullToRefreshGridView grid = list.findViewById(R.id.ptrGvData);
        waitFor("the first page", () -> grid.getRefreshableView().getCount() == 8);
        assertEquals("1", server.log().last("/carpicture/list/").param("categoryid"));

        pullUp(grid);
        waitFor("the second page", () -> grid.getRefreshableView().getCount() == 14);
        assertEquals("2", server.log().last("/carpicture/list/").param("pageindex"));

        GridView pictures = grid.getRefreshableView();
        pictures.performItemClick(pictures.getChildAt(9), 9, 9);
        CarPicDetailActivity gallery = startedBy(list, CarPicDetailActivity.class);
        waitForText(gallery, "外观 10");
        assertTrue(texts(gallery.getWindow().getDecorView()).toString(), texts(gallery.getWindow().getDecorView()).contains("询底价"));
    }

    @Test
    public void aFailedPullForTheNextPageAsksForItAgainOnTheNextPull() throws Exception {
        CarPicBean picBean = new CarPicBean();
        picBean.setSeriesId("101");
        picBean.setCategoryId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPicListActivity.class);
        intent.putExtra("car_pick_list", picBean);
        intent.putStringArrayListExtra("car_category_order", new ArrayList<String>(Arrays.asList("1", "3", "10", "12", "14")));
        intent.putExtra("car_statistics", new CarStatistics());
        CarPicListActivity list = open(CarPicListActivity.class, intent);
        final PullToRefreshGridView grid = list.findViewById(R.id.ptrGvData);
        waitFor("the first page", () -> grid.getRefreshableView().getCount() == 8);

        // The series is gone for one pull: that load-more fails.
        Map<String, Object> series = server.store("car_series").remove("101");
        pullUp(grid);
        waitFor("the failed pull", () -> server.log().find("cars.app.example", "/carpicture/list/").size() == 2 && !grid.isRefreshing());
        server.store("car_series").insert(series);

        pullUp(grid);
        waitFor("the second page", () -> grid.getRefreshableView().getCount() == 14);
        assertEquals("2", server.log().last("/carpicture/list/").param("pageindex"));
    }
}
