/*
 * Tests the car cards on the home tab. home() starts HomeActivity as the launcher path does, with
 * the launcher intent nested under NOTIFIY_START_INTENT. plateShown() returns null until the car
 * info view is visible, which lets waitFor predicates poll for "no car yet". digits() counts child
 * views of a number container. The tests cover loading and syncing cars, merging them at login and
 * clearing them at logout, a redraw after a car-change broadcast, and a car added from a web page
 * becoming the one shown.
 */
package com.dortefen.wbche.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.webview.WebBridgeTest;
import com.dortefen.weizhang.business.webview.WebPage;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;
import com.dortefen.weizhang.ui.activitys.AccountTestSupport;
import com.dortefen.weizhang.ui.activitys.CarAddActivity;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.IllegalQueryListActivity;
import com.dortefen.weizhang.ui.activitys.LoginActivity;
import com.dortefen.weizhang.ui.activitys.OperationAddCarActivity;
import com.dortefen.weizhang.ui.activitys.OperationAddCarActivityTest;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.utils.JumpActionUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeCarBasePageTest extends HomeTest {

    /** HomeActivity as LaunchActivity starts it; the home tab is shown first. */
    HomeActivity home() {
        return start(HomeActivity.class, new Intent().putExtra("NOTIFIY_START_INTENT",
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
    }

    private static String plateShown(HomeActivity activity) {
        View info = activity.findViewById(R.id.p_home_car_info_view);
        return info != null && info.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.home_car_info_num)).getText().toString() : null;
    }

    /**
     * Numbers are drawn as one child view per digit, so 350 yuan gives 3 children and a count of 2
     * gives 1.
     */
    private static int digits(HomeActivity activity, int id) {
        return ((ViewGroup) activity.findViewById(id)).getChildCount();
    }

    @Test
    public void cardsShowTheUsersCarsWithTheirUntreatedViolations() throws Exception {
        String user = loggedIn(server);
        CarDetailBean beijing = car(server, user, "京A12345", "1", true);
        car(server, user, "沪B67890", "2", true);

        final HomeActivity activity = home();
        // Waits for the plate, the stored fine of 350 and a logged refresh together, since the
        // cards fill in over several requests.
        waitFor(() -> "京A12345".equals(plateShown(activity)) && localCar(beijing.getCarid()).getIllegalmoney() == 350
                && server.log().last("/illegal/refresh/v2") != null);
        // the local cars were uploaded, the user's list read back, then every car refreshed
        assertEquals(2, server.log().last("/car/updateall").param("allCar").split(",").length);
        assertTrue(server.log().find("api.prod.example", "/car/carlist/").size() > 0);
        // The initial refresh sends an empty carid.
        assertEquals("", server.log().last("/illegal/refresh/v2").param("carid"));
        CarDetailBean stored = localCar(beijing.getCarid());
        assertEquals(2, stored.getUntreatillegalcount());
        assertEquals(6, stored.getIllegalpoints());
        assertEquals(1, stored.getShowdaiban());
        waitFor(() -> digits(activity, R.id.home_car_info_illegalmoney_tv) == 3);
        assertEquals(1, digits(activity, R.id.home_car_info_illegalcount_tv));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.car_viewpage);
        // Two cars plus a trailing add page give 3 pager pages, with one indicator dot each.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());

        // a car opens its violations; the last page, the add page, opens the car form
        activity.findViewById(R.id.home_car_adapter_iv).performClick();
        Intent violations = nextScreen(activity);
        assertEquals(IllegalQueryListActivity.class.getName(), screenOf(violations));
        activity.findViewById(R.id.iv_add_car).performClick();
        assertEquals(CarAddActivity.class.getName(), screenOf(nextScreen(activity)));
    }

    @Test
    public void loginMergesTheDevicesCarsWithTheUsersAndLogoutClearsThem() throws Exception {
        User.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        final HomeActivity activity = home();
        waitFor(() -> activity.findViewById(R.id.p_home_car_add_car) != null
                && activity.findViewById(R.id.p_home_car_add_car).getVisibility() == View.VISIBLE);
        // logged out, "add" asks for a login
        activity.findViewById(R.id.image_add_car).performClick();
        assertEquals(LoginActivity.class.getName(), screenOf(nextScreen(activity)));

        CarDetailBean device = car(server, "nobody", "京C55555", "1", true);
        // The car is taken off the server, so only the device keeps it before the login.
        server.store("cars").remove(device.getCarid());
        String user = String.valueOf(AccountTestSupport.login(server, "13800138000").get("id"));
        car(server, user, "京A12345", "1", false);

        // the device's car went up to the user, and the user's cars came down into the local table
        waitFor(() -> DataAccess.getLocalDataDao(activity).getUserCars().getUserCarsList().size() == 2
                && plateShown(activity) != null);
        assertEquals(2, server.store("cars").where("owner", user).size());
        // This upload sent the device's car 京C55555, and the server now holds two cars for the
        // user.
        assertEquals("京C55555", server.log().last("/car/updateall").param("allCar"));

        // Logout shows the add-car view again and leaves the local car list null or empty.
        User.getInstance(activity).loginOut();
        waitFor(() -> activity.findViewById(R.id.p_home_car_add_car).getVisibility() == View.VISIBLE);
        assertTrue(DataAccess.getLocalDataDao(activity).getUserCars().getUserCarsList() == null
                || DataAccess.getLocalDataDao(activity).getUserCars().getUserCarsList().isEmpty());
    }

    @Test
    public void aCarChangeBroadcastRedrawsTheCardsOnTheChangedCar() throws Exception {
        String user = loggedIn(server);
        car(server, user, "京A12345", "1", true);
        final HomeActivity activity = home();
        waitFor(() -> "京A12345".equals(plateShown(activity))
                && !server.log().find("api.prod.example", "/illegal/refresh/v2").isEmpty());

        // a car added elsewhere (the car form saves it, then broadcasts its id)
        CarDetailBean added = car(server, user, "沪B67890", "2", true);
        // The broadcast carries only the new car's id, which selects it on the cards; two cars
        // plus the add page give 3 pages.
        CarInfoChangeObserver.sendCarInfoChangeBroadcast(added.getCarid(), activity);
        waitFor(() -> "沪B67890".equals(plateShown(activity)));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.car_viewpage);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void aCarAddedFromAWebPageIsTheOneTheCardsShow() throws Exception {
        String user = loggedIn(server);
        long had = car(server, user, "京A12345", "1", true).getCarid();
        final HomeActivity activity = home();
        waitFor(() -> "京A12345".equals(plateShown(activity))
                && !server.log().find("api.prod.example", "/illegal/refresh/v2").isEmpty());
        // the user's car sorts first in the local table, so only the broadcast's car id can select the new one
        CarDetailBean first = localCar(had);
        // A large data version makes the existing car sort first in the local table, so only the
        // broadcast id can bring the new car forward.
        first.setDataversion("9999999999999");
        DataAccess.getLocalDataDao(activity).hasCar(first);

        JumpActionUtils.openWebView(activity, "http://api.prod.example/app/campaign.html", "车主狂欢节");
        // The web view is started with the intent that openWebView just issued.
        WebViewActivity web = start(WebViewActivity.class, nextScreen(activity));
        WebPage.load(WebBridgeTest.view(web)).tap("addcar");
        Intent asked = shadowOf(web).getNextStartedActivityForResult().intent;
        // The form is filled with B67890; the cards then show 京B67890.
        OperationAddCarActivity form = OperationAddCarActivityTest.addCar(asked, "B67890");
        // The form's result code and intent are handed back to the web view as the reply to its
        // for-result request.
        shadowOf(web).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> "京B67890".equals(plateShown(activity)));
    }
}
