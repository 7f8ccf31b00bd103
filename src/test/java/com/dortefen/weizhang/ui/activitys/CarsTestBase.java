package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** What the car screens' tests share: starting a screen with the app's intent, waiting for its work. */
abstract class CarsTestBase extends AppTest {

    /** Runs the main looper until the condition holds (background work posts its results there). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A screen another one started for a result, with the request code it was started with. */
    static final class Opened<T extends Activity> {
        final T activity;
        final int requestCode;

        Opened(T activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        /** Hands this finished screen's result back to the screen that started it. */
        void returnTo(Activity caller) {
            shadowOf(caller).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen the caller asked for with startActivityForResult, with that intent. */
    static <T extends Activity> Opened<T> startNext(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        return new Opened<T>(start(type, next.intent), next.requestCode);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a row of the list whose item matches, then taps it as the user would. */
    static void clickRow(Activity activity, int listId, Predicate<Object> match) throws Exception {
        ListView list = (ListView) activity.findViewById(listId);
        int[] found = {-1};
        waitUntil(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item != null && match.test(item)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(null, found[0], found[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final String DEVICE = "cars-test-device";

    /**
     * A car the user added before: kept by the stand-in for this device (the app sends the
     * device's stored uuid) and in the local car table, as adding a car leaves it.
     */
    CarDetailBean storedCar(String plate, String cityIds, String type) {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "uuid", DEVICE);
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("owner", "device:" + DEVICE);
        record.put("platenum", plate);
        record.put("carcityid", cityIds);
        server.store("cars").insert(record);
        CarDetailBean car = new CarDetailBean();
        car.setCarid(Long.parseLong(String.valueOf(record.get("id"))));
        car.setPlateNum(plate);
        car.setCarCitysID(cityIds);
        car.setType(type);
        DataAccess.getLocalDataDao(RuntimeEnvironment.getApplication()).insertCarDetail(car);
        return DataAccess.getLocalDataDao(RuntimeEnvironment.getApplication()).getCarById(car.getCarid());
    }
}
