/*
 * Checks the weather detail screen as the home tab opens it from its weather strip, and switching
 * cities through the city picker's result. openFromHome waits for the home screen's limit line
 * before clicking, so the detail receives the weather that home has already loaded. choose answers
 * the pending picker request with a CityFirstPageBean holding one city from the local city table.
 * The tests then read the screen's texts after each load, the chosen city kept in the location
 * manager and on file, and the LBSWeatherResult handed back through the result intent on back.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.LBSWeatherResult;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.Collections;

import org.junit.Test;

/**
 * start, nextScreen, screenOf, waitFor and server are not declared here, so they come from
 * HomeTest.
 */
public class WeatherDetailActivityTest extends HomeTest {

    /**
     * A missing view gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException, which is why the home wait checks for null first.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The weather screen as the home tab's weather strip opens it, with the weather it loaded. */
    private WeatherDetailActivity openFromHome() throws Exception {
        final HomeActivity home = start(HomeActivity.class, new Intent());
        // Limit text starting with 今日限号 shows that home's data has arrived, so the weather strip
        // is filled before it is clicked.
        waitFor(() -> home.findViewById(R.id.tv_limit) != null && text(home, R.id.tv_limit).startsWith("今日限号"));
        // Home writes the range once with a full-width tilde, while the detail repeats the unit on
        // both ends: 18～29℃ against 18℃~29℃.
        assertEquals("18～29℃", text(home, R.id.tv_weather_num));
        home.findViewById(R.id.tv_weather_num).performClick();
        Intent detail = nextScreen(home);
        assertEquals(WeatherDetailActivity.class.getName(), screenOf(detail));
        return start(WeatherDetailActivity.class, detail);
    }

    /** The city picker's answer (CityFirstPageSingleSelectActivity): the chosen city of the local city table. */
    private static void choose(WeatherDetailActivity activity, String cityName) {
        // Takes the intent the screen started for a result; receiveResult needs that same intent
        // to route the answer back to the request.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityFirstPageSingleSelectActivity.class.getName(), screenOf(asked));
        CityFirstPageBean picked = new CityFirstPageBean();
        picked.setCitysBean(Collections.singletonList(DataAccess.getLocalDataDao(activity).getCityByName(cityName)));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("select_city_bean", picked));
    }

    @Test
    public void detailShowsTodayAndTheNextTwoDaysThenAnotherCity() throws Exception {
        final WeatherDetailActivity activity = openFromHome();
        // Today shows only the plate digits, while tomorrow and the day after carry a word prefix.
        assertEquals("18℃~29℃", text(activity, R.id.weather_detail_top_tem));
        assertEquals("多云", text(activity, R.id.weather_detail_top_des));
        assertEquals("46", text(activity, R.id.weathet_detail_top_pm25));
        assertEquals("1/6", text(activity, R.id.weathet_detail_limit_text_today));
        assertEquals("明天限行2/7", text(activity, R.id.weather_detail_limit_text_tomorrow));
        assertEquals("后天限行3/8", text(activity, R.id.weather_detail_limit_text_houtian));

        // Opens the city picker for a result, which choose then answers.
        activity.onRightTextClick();
        choose(activity, "广州");
        // The new city's weather loads asynchronously, so the change in description marks the end
        // of the reload.
        waitFor(() -> "霾".equals(text(activity, R.id.weather_detail_top_des)));
        assertEquals("guangzhou", server.log().last("/weather").param("cityshortname"));
        assertEquals("4/9", text(activity, R.id.weathet_detail_limit_text_today));
        assertEquals("后天不限", text(activity, R.id.weather_detail_limit_text_houtian));
        // The choice is kept in memory by the location manager and also written to file; a fresh
        // LocationData read from file checks the file copy.
        assertEquals("guangzhou", Application.getLocationManager().getLocationData().getChooseCityShortname());
        // the chosen city is stored for the next start
        LocationData stored = new LocationData();
        stored.initFromFile(activity);
        assertEquals("广州", stored.getPreLocation().getChooseCityname());
        assertEquals("guangzhou", stored.getPreLocation().getChooseCityShortname());

        // back hands the shown weather to the caller
        activity.onBackPressed();
        // The result carries the weather currently shown, which here is the new city's.
        LBSWeatherResult back = (LBSWeatherResult) shadowOf(activity).getResultIntent().getSerializableExtra("weather_detail_intent");
        assertEquals("霾", back.getLbsWeatherList().get(0).getWeather().getWeatherdesc());
    }

    @Test
    public void aCityWithoutWeatherShowsTheErrorAndKeepsTheShownWeather() throws Exception {
        final WeatherDetailActivity activity = openFromHome();
        activity.onRightTextClick();
        choose(activity, "天津");
        // A city with no weather shows the error text but leaves the earlier weather in place, and
        // back still returns that earlier weather.
        waitFor(() -> AccountTestSupport.shown(activity.getWindow().getDecorView()).contains("服务器开小差了"));
        assertEquals("tianjin", server.log().last("/weather").param("cityshortname"));
        assertEquals("多云", text(activity, R.id.weather_detail_top_des));
        activity.onBackPressed();
        LBSWeatherResult back = (LBSWeatherResult) shadowOf(activity).getResultIntent().getSerializableExtra("weather_detail_intent");
        assertEquals("多云", back.getLbsWeatherList().get(0).getWeather().getWeatherdesc());
    }

    @Test
    public void twoDaysHideTheThirdAndAnEmptyLimitReadsAsNoRestrictionTomorrow() throws Exception {
        final WeatherDetailActivity activity = openFromHome();
        activity.onRightTextClick();
        choose(activity, "上海");
        waitFor(() -> "阴".equals(text(activity, R.id.weather_detail_top_des)));
        // With only two days in the answer, the third day's layout is GONE, and an empty limit for
        // tomorrow reads 明天不限.
        assertEquals(View.GONE, activity.findViewById(R.id.weather_detail_limit_houtian_layout).getVisibility());
        assertEquals("明天不限", text(activity, R.id.weather_detail_limit_text_tomorrow));
        assertTrue(activity.findViewById(R.id.weather_detail_bottom_layout).getVisibility() == View.VISIBLE);
    }
}
