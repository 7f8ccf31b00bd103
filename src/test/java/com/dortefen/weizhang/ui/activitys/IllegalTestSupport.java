package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.common.AppConfig;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/**
 * What the violation tests share: a car saved as the app saves it, a logged-in user, the agency
 * dialog texts HomeActivity caches, and waiting for the app's background work.
 */
public abstract class IllegalTestSupport extends AppTest {
    /** The logged-in user's id (loggedIn), the owner of what the stand-in keeps for the user. */
    protected String user = "";

    /** Runs the main looper's due work. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets this much time pass on the main looper (the app's delayed work runs). */
    protected void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; the stand-in received " + server.log().all());
    }

    protected void waitForRequest(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.log().last(path) != null;
            }
        });
    }

    /**
     * The car the stand-in knows under this id, with a 122 account (北京 is queried through one),
     * saved locally as CarAddActivity saves it.
     */
    protected CarDetailBean savedCar(long carId, String plate, String cityIds) {
        server.store("cars").insert(Json.map("id", String.valueOf(carId), "owner", user, "platenum", plate,
                "carcityid", cityIds, "enginenum", "123456", "vin", "LSVAB1234C5678901", "username122", "zhang122"));
        CarDetailBean car = new CarDetailBean();
        car.setPlateNum(plate);
        car.setCarCitysID(cityIds);
        car.setEngineNum("123456");
        car.setVin("LSVAB1234C5678901");
        car.setCarid(carId);
        car.setDataversion(String.valueOf(System.currentTimeMillis()));
        DataAccess.getLocalDataDao(app()).insertCarDetail(car);
        return car;
    }

    /**
     * The violation list of a saved car, opened as CarAddActivity opens it, once its rows are in.
     */
    protected IllegalQueryListActivity queryList(CarDetailBean car) throws Exception {
        Activity host = host();
        IllegalQueryListActivity.launch(host, car, 2);
        final IllegalQueryListActivity activity = startedActivity(host, IllegalQueryListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.query_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 2 && activity.findViewById(R.id.query_list_to_pay).isEnabled();
            }
        });
        return activity;
    }

    /** The list row that shows the text. */
    protected View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text + ": " + texts(list));
        return null;
    }

    /** Taps the list row that shows the text. */
    protected void tapRow(ListView list, String text) {
        View row = row(list, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** The agency dialog texts, as HomeActivity caches them when the config server has none. */
    protected void daibanTextsCached() {
        PrefsUtils.putString("cache_daiban_dialog_info", AppConfig.configJson);
    }

    /** Logs the user of 13800138000 in, as LoginActivity does (code asked, sent, entered). */
    protected void loggedIn() throws Exception {
        user = String.valueOf(AccountTestSupport.login(server, "13800138000").get("id"));
    }

    /** A plain activity to start the app's screens from, as its own screens do. */
    protected Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the app to start an activity from this one (after its background work). */
    protected <T extends Activity> T startedLater(final Activity from, Class<T> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return startedActivity(from, cls);
    }

    /** The activity the app started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startedActivity(Activity from, Class<T> cls) {
        Intent intent = from == null ? shadowOf(app()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Every text shown in the view tree, depth first. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
