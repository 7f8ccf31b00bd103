package com.dortefen.weizhang.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the app's tests: Robolectric with the backend stand-in running (AppTestRunner). Each
 * test starts with an empty request log and every store back at its seed. Tests read what the
 * app sent in server.log() and what it stored in server.store(name). The screens a test leaves
 * open are closed after it (paused, stopped, destroyed), so their background work (refresh loops,
 * syncs) ends with the test and does not reach the next test's database.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected final StubServer server = running();

    /** The screens of this test not yet destroyed, with whether each is resumed (2) or started (1). */
    private final Map<Activity, Integer> open = new LinkedHashMap<Activity, Integer>();

    private static StubServer running() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public final void resetServer() {
        server.reset();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { open.put(activity, 0); }
            public void onActivityStarted(Activity activity) { open.put(activity, 1); }
            public void onActivityResumed(Activity activity) { open.put(activity, 2); }
            public void onActivityPaused(Activity activity) { open.put(activity, 1); }
            public void onActivityStopped(Activity activity) { open.put(activity, 0); }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { open.remove(activity); }
        });
    }

    @After
    public final void endOpenScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        List<Activity> left = new ArrayList<Activity>(open.keySet());
        for (int i = left.size() - 1; i >= 0; i--) {
            Activity activity = left.get(i);
            Integer state = open.get(activity);
            if (state == null) {
                continue;
            }
            if (state == 2) {
                instrumentation.callActivityOnPause(activity);
            }
            if (state >= 1) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The crash reporter the app starts (Bugly) ends the process when a thread dies of an uncaught
     * exception, as on a device; here one JVM runs every test, so each test starts with the host's
     * handler back, which prints the exception and lets the run go on.
     */
    @Before
    public final void hostHandlesUncaughtExceptions() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
