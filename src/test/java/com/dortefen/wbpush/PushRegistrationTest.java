/*
 * Tests push registration against the push host on the test server. registered switches the push
 * setting on, calls initPush and waits until a stored device has a userid and an alive report
 * exists. The tests compare the stored device with the android id, ParameterManager's device id
 * and the tokens allowed by the app's access list, then cover binding the logged-in user through
 * the settings switch, a service that does not know the app id, and an access list naming only
 * "mi".
 */
package com.dortefen.wbpush;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.AccountTestSupport;
import com.dortefen.weizhang.ui.activitys.SystemSetupActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;
import stubserver.StubServer;

/** Push registration and binding (Push.registerPush from Application.initPush, the settings switch). */
public class PushRegistrationTest extends AppTest {
    /**
     * Host of the bind calls; tests count requests on it.
     */
    static final String BIND = "bind.push-service.example";

    /** Lets the push library's HTTP thread and the main looper finish what they started. */
    public static void settle() throws Exception {
        // About 500 ms in all: each round runs what the push thread posted to the main looper,
        // then gives that thread time to post more.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /** The app starts with push on (the first run stored the setting). */
    public static Map<String, Object> registered(StubServer server) throws Exception {
        PreferenceUtils.putBoolean(app(), "setting_has_push", true);
        app().initPush();
        // A non-null userid shows the user bind has landed, not only the device registration.
        waitFor(() -> !server.store("push_devices").all().isEmpty() && server.store("push_devices").all().get(0).get("userid") != null
                && !server.store("push_alive").all().isEmpty());
        return server.store("push_devices").all().get(0);
    }

    @Test
    public void aStartWithPushOnRegistersTheDeviceBindsXiaomisAndGetuisTokensAndTheUserAndReportsAlive() throws Exception {
        Map<String, Object> device = registered(server);

        String androidId = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(androidId, device.get("android_id"));
        assertEquals(device.get("devid"), ParameterManager.getInstance().getDeviceId(app()));
        List<?> tokens = (List<?>) device.get("token_list");
        assertEquals(2, tokens.size());
        assertEquals("mi", ((Map<?, ?>) tokens.get(0)).get("type"));
        assertEquals("gt", ((Map<?, ?>) tokens.get(1)).get("type"));
        // The "gt" token is the MD5 of "package:androidId" as 32 hex characters.
        assertEquals(md5(app().getPackageName() + ":" + androidId), ((Map<?, ?>) tokens.get(1)).get("token"));
        // With no login, the device is bound under CommonUtils' device id.
        assertEquals(CommonUtils.getDeviceId(app()), device.get("userid"));
        assertEquals(device.get("devid"), server.store("push_alive").all().get(0).get("devid"));
    }

    @Test
    public void theSettingsSwitchRegistersPushAndBindsTheLoggedInUser() throws Exception {
        AccountTestSupport.login(server, "13600003333");
        SystemSetupActivity settings = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();

        settings.findViewById(R.id.message_toggle_checkbox).performClick();
        waitFor(() -> !server.log().find(BIND, "/bind_user").isEmpty());
        String userId = CommonUtils.getUserId(app());
        assertFalse(userId.isEmpty());
        // Polls until the stored device's userid becomes the logged-in user's id.
        waitFor(() -> userId.equals(server.store("push_devices").all().get(0).get("userid")));
        assertEquals(2, ((List<?>) server.store("push_devices").all().get(0).get("token_list")).size());
    }

    @Test
    public void aServiceThatDoesNotKnowTheAppGivesNoDeviceIdAndNothingIsBound() throws Exception {
        // Drops the app's record, so the service does not know the app id.
        server.store("push_apps").remove(server.store("push_apps").first("appid", "YOUR_PUSH_APP_ID").get("id"));
        PreferenceUtils.putBoolean(app(), "setting_has_push", true);
        app().initPush();
        waitFor(() -> !server.log().find(BIND, "/get_deviceid").isEmpty());
        // After the get_deviceid call, settles so any follow-up call would have been made.
        settle();

        assertTrue(ParameterManager.getInstance().getDeviceId(app()) == null || ParameterManager.getInstance().getDeviceId(app()).isEmpty());
        assertFalse(ParameterManager.getInstance().isSupportGTPush());
        // Exactly one request reached any push-service host: the get_deviceid call.
        assertEquals(1, server.log().all().stream().filter(r -> r.host.endsWith("push-service.example")).count());
    }

    @Test
    public void anAccessListWithXiaomiOnlyBindsXiaomisTokenAndTheUser() throws Exception {
        // Replaces the app's access list with a single "mi" entry.
        server.store("push_apps").first("appid", "YOUR_PUSH_APP_ID").put("push",
                Json.parse("[{\"type\":\"mi\",\"accessid\":\"2882303761517000001\",\"accesskey\":\"5171700000001\"}]"));
        Map<String, Object> device = registered(server);

        assertFalse(server.log().find(BIND, "/bind_token").isEmpty());
        List<?> tokens = (List<?>) device.get("token_list");
        assertEquals(1, tokens.size());
        assertEquals("mi", ((Map<?, ?>) tokens.get(0)).get("type"));
        assertEquals(CommonUtils.getDeviceId(app()), device.get("userid"));
    }

    private static String md5(String text) throws Exception {
        // Signum 1 keeps the digest positive, and %032x keeps leading zeros: a digest starting
        // with byte 0x0a prints "0a…", where a plain hex string would drop the zero.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
