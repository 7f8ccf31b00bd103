package com.dortefen.wbche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.activitys.AccountTestSupport;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the home-tab, news and map tests share: a logged-in user with cars, screens started as the app starts them. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /**
     * Runs the main looper, its clock moving on (delayed posts, animations), until the condition
     * holds; background work (Rx, AsyncTask, HTTP) runs meanwhile.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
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

    /** Starts a screen with the intent the app sends it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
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
