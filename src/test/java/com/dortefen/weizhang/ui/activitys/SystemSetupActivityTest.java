/*
 * Exercises the settings screen against the server. Each test logs a user in, opens the screen
 * from a bare host activity and clicks through its rows. After each click, the push toggle is
 * checked three ways: the view's selected state, the stored preference, and the /push/init request
 * or stored setting. The update check, the about screen and logout are each followed to the toast,
 * request, screen or intent they produce. Logout goes through a confirm dialog: its positive
 * button ends the session and its negative button keeps it.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;

/** Settings: the push switch, the update check, about, logout. */
public class SystemSetupActivityTest extends AppTest {

    /**
     * Uses the screen's own start method from a set-up host, so the intent that method builds is
     * the one tested; next then builds the activity that was started.
     */
    private SystemSetupActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SystemSetupActivity.start(host);
        return next(host, SystemSetupActivity.class);
    }

    @Test
    public void switchesPushChecksForUpdatesAndLogsOutToTheHomeTab() throws Exception {
        login(server, "13600001111");
        final SystemSetupActivity setup = open();
        View toggle = setup.findViewById(R.id.message_toggle_checkbox);
        assertFalse(toggle.isSelected());

        // Turning push on sends push=1. The test waits for the request to appear in the log before
        // checking the toggle and the preference.
        toggle.performClick();
        waitFor(() -> server.log().last("/push/init") != null);
        assertTrue(toggle.isSelected());
        assertTrue(PreferenceUtils.getBoolean(setup, "setting_has_push", false));
        assertEquals("1", server.log().last("/push/init").param("push"));
        // The second request is counted with find over all calls, because last() would already
        // match the first one.
        toggle.performClick();
        waitFor(() -> server.log().find("*", "/push/init").size() == 2);
        assertFalse(toggle.isSelected());
        assertFalse(PreferenceUtils.getBoolean(setup, "setting_has_push", true));
        // Turning push off is stored as push "2" in the server's settings.
        assertEquals("2", server.store("push_settings").all().get(0).get("push"));

        // The update check shows a toast right away, then requests a path that starts with the
        // app's version name followed by 31.
        setup.findViewById(R.id.check_update_layout).performClick();
        assertEquals("正在检查更新...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.log().all().stream().anyMatch(r -> r.path.startsWith("/productor/" + AppInfo.versionName + "/31/")));

        setup.findViewById(R.id.about_layout).performClick();
        MoreAboutActivity about = next(setup, MoreAboutActivity.class);
        assertEquals(about.getString(R.string.version_name_big, AppInfo.versionName),
                ((TextView) about.findViewById(R.id.more_about_verson)).getText().toString());

        // Logout is visible only while logged in; the second test shows it GONE after loginOut.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.logout_text).getVisibility());
        setup.findViewById(R.id.logout_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // settle lets the logout work finish before the login state and the started intent are
        // read.
        settle();
        assertFalse(User.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        Intent home = shadowOf(setup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The TAB_HOME extra makes HomeActivity open on its home tab.
        assertTrue(home.getBooleanExtra("TAB_HOME", false));
    }

    @Test
    public void logoutCanBeCancelledAndIsNotOfferedWhenLoggedOut() throws Exception {
        login(server, "13600002222");
        SystemSetupActivity setup = open();
        setup.findViewById(R.id.logout_text).performClick();
        // Cancelling the dialog must leave the session logged in.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(User.getInstance(RuntimeEnvironment.getApplication()).isLogin());

        User.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        // A newly opened screen reads the logged-out state, which is why open() is called again
        // instead of reusing the first screen.
        assertEquals(View.GONE, open().findViewById(R.id.logout_text).getVisibility());
    }
}
