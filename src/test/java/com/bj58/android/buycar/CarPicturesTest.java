/*
 * Drives the car-picture screens through the CarMarketTest helpers. A series detail, opened with a
 * series bean, leads through its picture tap to the category screen. From there a category's
 * picture grid loads further pages on pull-up, and a picture opens the full-screen gallery. Each
 * next screen comes from the intent the previous one started, via startedBy, and requests are
 * checked in the server log by path and parameter. A second test takes the series out of the
 * server's "car_series" store for one pull, so that load-more fails, then puts it back and pulls
 * again; a third starts the gallery directly and tells a drag from a tap.
 */
package com.bj58.android.buycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** A series' picture categories, a category's pages of pictures, the full-screen gallery. */
public class CarPicturesTest extends CarMarketTest {

    @Test
    public void categoriesThenPagedPicturesThenTheGallery() throws Exception {
        // The series travels in the "extparam" extra; its id "101" is what the category request's
        // seriesid is checked against below.
        CarSeriesBean series = new CarSeriesBean();
        series.setId("101");
        series.setName("奥迪A4L");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarTypeDetailActivity.class);
        intent.putExtra("extparam", series);
        intent.putExtra("car_statistics", new CarStatistics());
        CarTypeDetailActivity detail = open(CarTypeDetailActivity.class, intent);
        // waitForText idles the main looper until this text shows, so the tap below lands on a
        // screen that has its data.
        waitForText(detail, "车型图解 30张");
        detail.findViewById(R.id.sdv_car_type).performClick();

        // startedBy takes the intent the detail screen started, asserts it names
        // CarCategoryGroupActivity and opens it, so a wrong target fails here rather than later.
        CarCategoryGroupActivity groups = startedBy(detail, CarCategoryGroupActivity.class);
        waitForText(groups, "14张");
        assertEquals("101", server.log().last("/carpicture/category/").param("seriesid"));
        assertTrue(texts(groups.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("外观", "中控", "9张", "座椅", "细节")));

        // click finds the "14张" text and walks up to its clickable parent or list item; the
        // category it opens is expected to be id "1" in the list request.
        click(groups, "14张");
        final CarPicListActivity list = startedBy(groups, CarPicListActivity.class);
        final PullToRefreshGridView grid = list.findViewById(R.id.ptrGvData);
        // 8 pictures make the first page; after pullUp the count reaches 14, so the second page
        // adds 6, and its request must carry pageindex "2".
        waitFor("the first page", () -> grid.getRefreshableView().getCount() == 8);
        assertEquals("1", server.log().last("/carpicture/list/").param("categoryid"));

        pullUp(grid);
        waitFor("the second page", () -> grid.getRefreshableView().getCount() == 14);
        assertEquals("2", server.log().last("/carpicture/list/").param("pageindex"));

        GridView pictures = grid.getRefreshableView();
        // Position 9 is the tenth picture, which came with the second page; the gallery is
        // expected to show "外观 10", so the position carries through to the caption.
        pictures.performItemClick(pictures.getChildAt(9), 9, 9);
        CarPicDetailActivity gallery = startedBy(list, CarPicDetailActivity.class);
        waitForText(gallery, "外观 10");
        assertTrue(texts(gallery.getWindow().getDecorView()).toString(), texts(gallery.getWindow().getDecorView()).contains("询底价"));
    }

    @Test
    public void aFailedPullForTheNextPageAsksForItAgainOnTheNextPull() throws Exception {
        // The list screen opens here without the category screen: the CarPicBean in
        // "car_pick_list" names the series and category, and "car_category_order" gives the order
        // of category ids.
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
        // With the series removed, this pull's request fails; the removed record is held in series
        // so the same map can be inserted back.
        pullUp(grid);
        // Both a second list request to that host in the log and a grid that is no longer
        // refreshing are required, so the failure has been handled before the series returns.
        waitFor("the failed pull", () -> server.log().find("cars.app.example", "/carpicture/list/").size() == 2 && !grid.isRefreshing());
        server.store("car_series").insert(series);

        // This pull is expected to ask for pageindex "2" again and bring the count from 8 to 14,
        // so a failed load-more must not move the page on.
        pullUp(grid);
        waitFor("the second page", () -> grid.getRefreshableView().getCount() == 14);
        assertEquals("2", server.log().last("/carpicture/list/").param("pageindex"));
    }

    /** One finger down on the view and lifted again at the given offset. */
    private static void drag(android.view.View v, float dx, float dy) {
        // Both events share the down time t; the lift comes 300 ms later at (100 + dx, 300 + dy),
        // with no move events in between.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 100 + dx, 300 + dy, 0));
    }

    @Test
    public void anUpwardDragOnTheGalleryPictureKeepsTheGalleryOpenATapClosesIt() throws Exception {
        // Two pictures captioned "外观 1" and "外观 2" are handed straight to
        // CarPicDetailActivity.start, so the gallery needs no list request.
        ArrayList<com.bj58.android.buycar.bean.CarPicDetailBean> pictures = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            com.bj58.android.buycar.bean.CarPicDetailBean picture = new com.bj58.android.buycar.bean.CarPicDetailBean();
            picture.setBigPicUrl("http://img.cars.app.example/" + i + ".jpg");
            picture.setDesc("外观 " + i);
            pictures.add(picture);
        }
        CarPicBean picBean = new CarPicBean();
        picBean.setCategoryId("1");
        picBean.setPicCount("2");
        // A plain Activity serves as the starter so startedBy can read the intent that start sends
        // from it.
        android.app.Activity from = open(android.app.Activity.class, new Intent());
        CarPicDetailActivity.start(from, pictures, 0, picBean,
                new ArrayList<>(Arrays.asList("1")), new ArrayList<>(), "car_list", new CarStatistics());
        CarPicDetailActivity gallery = startedBy(from, CarPicDetailActivity.class);
        android.support.v4.view.ViewPager pager = gallery.findViewById(R.id.vp_gallery);
        // The pager's first child holds the picture at start position 0, passed above.
        android.view.View picture = pager.getChildAt(0).findViewById(R.id.sdv_pic);

        // A 200-pixel upward drag must leave the gallery open, while a down and up at the same
        // point counts as a tap and finishes it.
        drag(picture, 0, -200);
        assertFalse(gallery.isFinishing());
        drag(picture, 0, 0);
        assertTrue(gallery.isFinishing());
    }
}
