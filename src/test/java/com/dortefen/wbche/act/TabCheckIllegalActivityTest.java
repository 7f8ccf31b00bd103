/*
 * Tests the violation-check panel. Each test seeds a logged-in user and cars on the stub server
 * and starts the panel with an empty intent, as the home screen's centre button does. It then
 * waits on the flattened text of the pager's first page. Assertions read the server's request log,
 * such as the car id a refresh sent or the city used for the weather, and the local car table
 * through localCar. The tests cover the first load, a refresh of one car, a refresh of a car the
 * server no longer has, and paging of the cards.
 */
package com.dortefen.wbche.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.wbche.adapter.TabCheckIllegalAdapter;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.ui.activitys.AccountTestSupport;
import com.dortefen.weizhang.ui.activitys.CarAddActivity;
import com.dortefen.weizhang.ui.activitys.CommonFragmentActivity;
import com.dortefen.weizhang.ui.activitys.IllegalQueryListActivity;
import com.dortefen.weizhang.ui.activitys.WeatherDetailActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;

import org.junit.Test;

public class TabCheckIllegalActivityTest extends HomeTest {

    /**
     * Reads only pager child 0, the first page of cards. Cars placed on later pages are not
     * included.
     */
    private static String page(TabCheckIllegalActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return AccountTestSupport.shown(pager.getChildAt(0));
    }

    @Test
    public void panelShowsWeatherAdCarsWithTheirViolationsAndBoxes() throws Exception {
        String user = loggedIn(server);
        CarDetailBean beijing = car(server, user, "京A12345", "1", true);
        car(server, user, "沪B67890", "2", true);

        // the centre button of the home screen starts the panel with a plain intent
        final TabCheckIllegalActivity activity = start(TabCheckIllegalActivity.class, new Intent());
        // The cards, the four bottom boxes, the ad and the plate-limit text are awaited together,
        // so every later assertion sees a fully loaded panel. The first card reads 3 violations, 6
        // points and 350 yuan.
        waitFor(() -> page(activity).contains("[京A 12345][违章 ][3个][扣分 ][6分][罚款 ][350元]")
                && ((ViewGroup) activity.findViewById(R.id.ll_bottom_box)).getChildCount() == 4
                && activity.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE
                && "今日限号 1/6".equals(((TextView) activity.findViewById(R.id.tv_limit)).getText().toString()));
        assertEquals("18～29℃", ((TextView) activity.findViewById(R.id.tv_weather_num)).getText().toString());
        assertTrue(page(activity).contains("沪B 67890"));
        // The first refresh sends an empty carid. A card's own refresh button sends that car's id,
        // as the next test shows.
        assertEquals("", server.log().last("/illegal/refresh/v2").param("carid"));
        // The refresh result is written back to the local car table, which is read here rather
        // than the card.
        assertEquals(2, localCar(beijing.getCarid()).getUntreatillegalcount());
        assertEquals("bj", server.log().last("/weather").param("cityshortname"));

        // a box opens its map, the weather its detail, a card its violations, the add tile the car form
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_box)).getChildAt(0).performClick();
        Intent map = nextScreen(activity);
        assertEquals(CommonFragmentActivity.class.getName(), screenOf(map));
        assertEquals("TICKET", map.getStringExtra("action"));
        activity.findViewById(R.id.tv_weather_num).performClick();
        assertEquals(WeatherDetailActivity.class.getName(), screenOf(nextScreen(activity)));
        // Two cars fill slots 1 and 2 of the first page, so slot 3 holds the add tile that opens
        // the car form.
        ViewGroup cards = (ViewGroup) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0);
        ((ViewGroup) cards.findViewById(R.id.fl_item_1)).getChildAt(0).performClick();
        assertEquals(IllegalQueryListActivity.class.getName(), screenOf(nextScreen(activity)));
        ((ViewGroup) cards.findViewById(R.id.fl_item_3)).getChildAt(0).performClick();
        assertEquals(CarAddActivity.class.getName(), screenOf(nextScreen(activity)));
        activity.findViewById(R.id.iv_ad).performClick();
        Intent ad = nextScreen(activity);
        assertEquals(WebViewActivity.class.getName(), screenOf(ad));
        // The ad opens a web view on the campaign URL.
        assertEquals("http://api.prod.example/activity/daiban", ad.getStringExtra("url"));
    }

    @Test
    public void refreshOfOneCarAsksForItAndShowsItsNewCounts() throws Exception {
        String user = loggedIn(server);
        CarDetailBean car = car(server, user, "京A12345", "1", true);
        final TabCheckIllegalActivity activity = start(TabCheckIllegalActivity.class, new Intent());
        // Waiting for the initial refresh to be logged makes the card's refresh below the last one
        // in the log.
        waitFor(() -> page(activity).contains("[3个]") && !server.log().find("api.prod.example", "/illegal/refresh/v2").isEmpty());

        // With violation 101 gone, the card drops from 3 to 2 violations, 6 to 0 points and 350 to
        // 150 yuan. So that violation carried 6 points and 200 yuan.
        server.store("violations").remove("101");
        ViewGroup card = (ViewGroup) ((ViewGroup) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0)
                .findViewById(R.id.fl_item_1)).getChildAt(0);
        card.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> page(activity).contains("[2个][扣分 ][0分][罚款 ][150元]"));
        assertEquals(String.valueOf(car.getCarid()), server.log().last("/illegal/refresh/v2").param("carid"));
        // The local untreated count follows the refresh, going from 2 to 1.
        assertEquals(1, localCar(car.getCarid()).getUntreatillegalcount());
    }

    @Test
    public void refreshOfACarTheServerNoLongerHasLetsTheCardsBeTappedAgain() throws Exception {
        String user = loggedIn(server);
        CarDetailBean car = car(server, user, "京A12345", "1", true);
        final TabCheckIllegalActivity activity = start(TabCheckIllegalActivity.class, new Intent());
        waitFor(() -> page(activity).contains("[3个]") && !server.log().find("api.prod.example", "/illegal/refresh/v2").isEmpty());

        server.store("cars").remove(car.getCarid()); // status 2, 车辆不存在
        final ViewGroup card = (ViewGroup) ((ViewGroup) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0)
                .findViewById(R.id.fl_item_1)).getChildAt(0);
        card.findViewById(R.id.iv_refresh).performClick();
        // The one-slot array lets the lambda hand the started intent out. The card is tapped again
        // on each poll until one tap starts a screen, which shows the card accepts taps again
        // after the failed refresh.
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            card.performClick();
            return (next[0] = nextScreen(activity)) != null;
        });
        assertEquals(String.valueOf(car.getCarid()), server.log().last("/illegal/refresh/v2").param("carid"));
        assertEquals(IllegalQueryListActivity.class.getName(), screenOf(next[0]));
    }

    @Test
    public void carsGoThreeToAPageWithAnAddTileAfterAFullPage() throws Exception {
        String user = loggedIn(server);
        // Three cars, 京B10000 to 京B10002, fill the first page exactly, so a second, empty group is
        // added for the add tile.
        for (int i = 0; i < 3; i++) {
            car(server, user, "京B1000" + i, "1", true);
        }
        final TabCheckIllegalActivity activity = start(TabCheckIllegalActivity.class, new Intent());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TabCheckIllegalAdapter adapter = (TabCheckIllegalAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCarGroups().get(0).size());
        assertEquals(0, adapter.getCarGroups().get(1).size());
        // Two pages make the pager indicator visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager_indicator).getVisibility());
    }
}
