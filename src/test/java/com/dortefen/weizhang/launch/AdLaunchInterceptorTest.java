/*
 * Sends HomeActivity to the background and brings it back after moving the clock 6 or 4 minutes,
 * on either side of five. After 6 minutes, the next activity started is LaunchActivity with
 * is_from_background set to true. Started from that intent, LaunchActivity requests no permission,
 * sends no channel request, shows the not_authentic_app toast and finishes. After 4 minutes, none
 * of the started intents targets LaunchActivity.
 */
package com.dortefen.weizhang.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch ad again after the app comes back from the background. The ad package runs on the
 * host's clock (robolectric.properties), so the test lets the minutes pass.
 */
public class AdLaunchInterceptorTest extends AppTest {

    @Test
    public void backAfterFiveMinutesStartsTheLaunchScreenFlaggedFromBackground() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop();
        // Six minutes is one minute past the five-minute limit.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        home.restart().start().resume();

        Intent again = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("is_from_background", false));

        // The log is cleared so the search below sees only the requests made by this launch
        // screen.
        server.log().clear();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, again).setup().get();
        assertNull(shadowOf(launch).getLastRequestedPermission());
        assertTrue(server.log().find("api.prod.example", "/productor/channel/").isEmpty());
        assertEquals(launch.getString(R.string.not_authentic_app), ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void backWithinFiveMinutesShowsNoLaunchScreen() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop();
        // Four minutes is one minute short of the five-minute limit.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        home.restart().start().resume();

        // Every intent started on the way back is checked. An intent with no component is
        // implicit, so it cannot target LaunchActivity.
        for (Intent started; (started = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(LaunchActivity.class.getName()));
        }
    }
}
