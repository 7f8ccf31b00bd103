package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.LoginUserBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.AppConfig;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Json;

/**
 * What the violation tests share: a car saved as the app saves it, a logged-in user, the agency
 * dialog texts HomeActivity caches, and waiting for the app's background work.
 */
public abstract class IllegalTestSupport extends AppTest {
    protected static final String USER = "u100";

    private Thread clock;
    /** System.nanoTime() when the main looper began its current idle, 0 when it is not idling. */
    private volatile long idleSince;

    /**
     * The host's clock moves while the app keeps the main thread spinning, as a device's does:
     * with the frozen clock of a paused looper, a pull-to-refresh scroll, which reposts itself
     * until its time is up, would spin forever. The clock moves 16 ms a millisecond once an idle
     * has run 50 ms and the head of the main queue keeps changing (messages are being run one
     * after another); one long message, such as the first layout, leaves it alone.
     */
    @Before
    public void startClock() {
        final MessageQueue queue = Looper.getMainLooper().getQueue();
        clock = new Thread(new Runnable() {
            @Override
            public void run() {
                Object last = null;
                int changes = 0;
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        long since = idleSince;
                        Object head = ReflectionHelpers.getField(queue, "mMessages");
                        if (since == 0) {
                            changes = 0;
                        } else if (head != last) {
                            changes++;
                        }
                        last = head;
                        if (since != 0 && changes > 5 && System.nanoTime() - since > 50000000L) {
                            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                        }
                        Thread.sleep(1);
                    }
                } catch (InterruptedException stopped) {
                    // the test is over
                }
            }
        }, "host clock");
        clock.setDaemon(true);
        clock.start();
    }

    @After
    public void stopClock() throws InterruptedException {
        clock.interrupt();
        clock.join();
    }

    /** Runs the main looper's due work, with the host clock moving if it keeps busy. */
    protected void idle() {
        idleSince = System.nanoTime();
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            idleSince = 0;
        }
    }

    protected android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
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

    /** The car the stand-in knows under this id, saved locally as CarAddActivity saves it. */
    protected CarDetailBean savedCar(long carId, String plate, String cityIds) {
        server.store("cars").insert(Json.map("id", String.valueOf(carId), "owner", USER, "platenum", plate,
                "carcityid", cityIds, "enginenum", "123456", "vin", "LSVAB1234C5678901"));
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
        PrefsUtils.putString2("cache_daiban_dialog_info", AppConfig.configJson);
    }

    /** A user logged in with the code sent to 13800138000: the stand-in's record and the app's. */
    protected void loggedIn() {
        server.store("users").insert(Json.map("id", USER, "mobile", "13800138000", "nickname", "车主8000",
                "coins", 0L, "luc", "luc-" + USER));
        LoginUserBean bean = new LoginUserBean();
        bean.setUserid(USER);
        bean.setNickname("车主");
        bean.setLuc("luc-" + USER);
        User.getInstance(app()).login(bean);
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
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null)
                .resume();
        idleSince = System.nanoTime();
        try {
            controller.visible();
        } finally {
            idleSince = 0;
        }
        return controller.get();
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
