/*
 * Runs LaunchActivity from the package's launch intent and follows its start-up paths. These are
 * the permission request and the authenticity check that stops it, the first run with data seeding
 * and the guide, the launch ad with its countdown, a missing ad, and an upgrade from an older
 * version. Tests that go past the check call the presenter's next step by reflection. They then
 * poll the server's request log, preferences and the local database while the main looper runs.
 * Preferences set before launch choose which path the screen takes.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchActivityTest extends AppTest {

    /**
     * The condition is checked before each step, so a condition already true returns at once. Each
     * pass advances the main looper clock by 20 ms, which runs delayed posts, and sleeps 20 ms of
     * real time for background threads; the wait fails after 10 seconds measured by nanoTime.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private LaunchActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry rather than from the class name, so
        // the assertion below also checks which activity the package launches.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        final LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // The wait ends only once the activity is finishing, and later steps keep using this
        // instance.
        waitFor(() -> activity.isFinishing());
        return activity;
    }

    /** The step the presenter takes once the authenticity check passes, started by hand behind it. */
    private static void continueBehindTheCheck(LaunchActivity activity) throws Exception {
        // presenter3 and its requestLocation cannot be reached directly from here, so both are
        // opened by reflection; renaming either one makes this throw.
        Field field = LaunchActivity.class.getDeclaredField("presenter3");
        field.setAccessible(true);
        Object presenter = field.get(activity);
        // getDeclaredMethod looks only at the presenter's runtime class, not at its superclasses.
        Method next = presenter.getClass().getDeclaredMethod("requestLocation");
        next.setAccessible(true);
        next.invoke(presenter);
    }

    @Test
    public void launchAsksPermissionsAndStopsAtTheAuthenticityCheck() throws Exception {
        LaunchActivity activity = launch();

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals("1001", AppInfo.channel);
        assertEquals(activity.getString(R.string.not_authentic_app), ShadowToast.getTextOfLatestToast());
        // Drains every started intent; only implicit intents may appear, since one with a
        // component would be an app screen opened despite the failed check.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        // No city list request to the api host shows that data seeding did not start.
        assertTrue(server.log().find("api.prod.example", "/city/list").isEmpty());
    }

    @Test
    public void firstRunBehindTheCheckSeedsRefreshesAndShowsTheGuideThenHome() throws Exception {
        final LaunchActivity activity = launch();
        continueBehindTheCheck(activity);

        // The tags request and the guide pager together mark that the first-run path was reached.
        waitFor(() -> !server.log().find("api.prod.example", "/zixun/v460p/tags").isEmpty()
                && activity.findViewById(R.id.guide_viewpage) != null);
        assertTrue(PreferenceUtils.getBoolean(activity, "has_used_app", false));
        assertTrue(PreferenceUtils.contains(activity, "setting_has_push"));
        // Both versions must equal the value the server answered with, which shows that the city
        // and car data were refreshed.
        waitFor(() -> "20240601".equals(PreferenceUtils.getString(activity, "cityversion"))
                && "20240601".equals(PreferenceUtils.getString(activity, "carversion")));
        // The city list request carried a dataversion different from the one saved afterwards, so
        // the app sent its older version.
        assertEquals("20240101", server.log().last("/city/list").param("dataversion"));
        // The looked-up city proves that the refreshed city list was written to the local
        // database.
        assertEquals("成都", DataAccess.getLocalDataDao(activity).getCityByName("成都").getCityname());
        assertEquals("1", Application_location_city_id());

        ViewPager guide = (ViewPager) activity.findViewById(R.id.guide_viewpage);
        // Page index 3 is the fourth guide page; the start button is clicked after idle lets the
        // pager settle there.
        guide.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_start).performClick();
        // Implicit intents are skipped to reach the first explicit one.
        Intent home = nextStartedComponent(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasExtra("NOTIFIY_START_INTENT"));
        // The guide flag is written after the click, so it is awaited rather than read at once.
        waitFor(() -> PreferenceUtils.getBoolean(activity, "has_used_guide", false));
    }

    private static String Application_location_city_id() {
        return com.dortefen.weizhang.Application.getLocationManager().getLocationData().getCityId();
    }

    private static Intent nextStartedComponent(LaunchActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Intents without a component are skipped, and null is returned once none is left.
        while (started != null && started.getComponent() == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    private LaunchActivity launchWithGuideSeen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app is marked as used, the guide as seen and the running version as current, so
        // launch takes neither the first-run path nor the upgrade path.
        PreferenceUtils.putBoolean(app, "has_used_app", true);
        PreferenceUtils.putBoolean(app, "has_used_guide", true);
        PreferenceUtils.putString(app, "version_prerunning", AppInfo.versionName);
        LaunchActivity activity = launch();
        continueBehindTheCheck(activity);
        return activity;
    }

    @Test
    public void guideSeenShowsTheLaunchAdThenGoesHomeAfterItsCountdown() throws Exception {
        final LaunchActivity activity = launchWithGuideSeen();

        // The ad text becoming visible marks that the ad answer arrived and the ad is shown.
        waitFor(() -> activity.findViewById(R.id.ad_tv).getVisibility() == View.VISIBLE);
        assertEquals("guidead", server.log().last("/api/banadplus").param("type"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_ad_quameto).getVisibility());
        // While the ad shows, HomeActivity must not be started yet.
        assertNull(nextStartedComponent(activity));
        // Five seconds on the looper clock run the countdown out; its label then reads 0 and
        // HomeActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HomeActivity.class.getName(), nextStartedComponent(activity).getComponent().getClassName());
        assertEquals("跳过0", ((TextView) activity.findViewById(R.id.tv_guide_tiaoguo)).getText().toString());
        // The show report is posted in the background, so it is awaited.
        waitFor(() -> !server.store("ad_reports").all().isEmpty());
        assertEquals("show", server.store("ad_reports").all().get(0).get("event"));
        assertTrue(activity.findViewById(R.id.guide_viewpage) == null);
    }

    @Test
    public void withoutALaunchAdTheScreenGoesHomeAtOnce() throws Exception {
        // With ad 10 removed from the server, the ad request finds no launch ad.
        server.store("ads").remove("10");
        final LaunchActivity activity = launchWithGuideSeen();

        final Intent[] home = new Intent[1];
        // The array holds the intent found inside the lambda, because the lambda cannot assign a
        // local variable.
        waitFor(() -> (home[0] = nextStartedComponent(activity)) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        // Without an ad, the skip countdown is never shown.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_guide_tiaoguo).getVisibility());
    }

    @Test
    public void upgradeFromAnOldVersionResetsTheGuideAndRenewsTheShortcut() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "has_used_app", true);
        PreferenceUtils.putBoolean(app, "has_used_guide", true);
        // An older stored version makes the screen treat this launch as an upgrade.
        PreferenceUtils.putString(app, "version_prerunning", "4.0.0");
        final LaunchActivity activity = launch();
        continueBehindTheCheck(activity);

        waitFor(() -> activity.findViewById(R.id.guide_viewpage) != null);
        assertEquals(AppInfo.versionName, PreferenceUtils.getString(app, "version_prerunning"));
        // The old shortcut is removed first and the new one is installed second, in that broadcast
        // order.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT",
                shadowOf((android.app.Application) app).getBroadcastIntents().get(0).getAction());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
                shadowOf((android.app.Application) app).getBroadcastIntents().get(1).getAction());
    }
}
