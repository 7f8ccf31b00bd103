package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchActivityTest extends AppTest {

    @Test
    public void launchAsksPermissionsAndStopsAtTheAuthenticityCheck() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(activity.getString(R.string.not_authentic_app), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertEquals("1001", AppInfo.channel);
        assertTrue(server.log().find("api.prod.example", "/city/list").isEmpty());
    }
}
