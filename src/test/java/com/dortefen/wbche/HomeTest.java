package com.dortefen.wbche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.AccountTestSupport;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/**
 * Base of the home-tab, news and map tests: a logged-in user with cars, screens started as the
 * app starts them and destroyed after the test (so their background work ends with it).
 */
public abstract class HomeTest extends AppTest {
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @After
    public final void destroyScreens() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper, its clock moving on a frame at a time (delayed posts, animations,
     * scrollers that re-post themselves until their time is up), until the condition holds;
     * background work (Rx, AsyncTask, HTTP) runs meanwhile.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    /** Logs a user in (LoginActivity's way); returns the user id. */
    public static String loggedIn(StubServer server) throws Exception {
        return String.valueOf(AccountTestSupport.login(server, "13800138000").get("id"));
    }

    /** A car the user added before: kept by the stand-in for the owner and, when local, in the local car table. */
    public static CarDetailBean car(StubServer server, String owner, String plate, String cityId, boolean local) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("owner", owner);
        record.put("platenum", plate);
        record.put("carcityid", cityId);
        record.put("enginenum", "123456");
        server.store("cars").insert(record);
        CarDetailBean car = new CarDetailBean();
        car.setCarid(Long.parseLong(String.valueOf(record.get("id"))));
        car.setPlateNum(plate);
        car.setCarCitysID(cityId);
        car.setEngineNum("123456");
        if (local) {
            DataAccess.getLocalDataDao(RuntimeEnvironment.getApplication()).insertCarDetail(car);
        }
        return car;
    }

    public static CarDetailBean localCar(long carId) {
        return DataAccess.getLocalDataDao(RuntimeEnvironment.getApplication()).getCarById(carId);
    }

    /** The user scrolls the list to its end and lets go (its scroll listener hears the scroll stop). */
    public static void scrollToEnd(AbsListView list) throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Starts a screen with the intent the app sends it. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        started.add(0, controller);
        return controller.get();
    }

    /** The next screen the activity started that names a component (the log of started intents is drained up to it). */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    public static String screenOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
