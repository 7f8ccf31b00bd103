/*
 * Drives LoginActivity through the phone and SMS code flow against the server. It also covers
 * logout and the session check that ends a login the server no longer accepts. A receiver
 * registered in setUp records each login and logout broadcast in order. Each test opens the screen
 * as a sign entry that starts it for a result. Assertions cover the toasts, the send button's
 * countdown, the preferences that hold the session and the records the server keeps.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.testing.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;

/** Log in by phone and SMS code, log out; and the refusals on the way. */
public class LoginActivityTest extends AppTest {
    private static final String PHONE = "13912345678";

    /**
     * Holds the actions of the login and logout broadcasts in the order received, so the last
     * entry is the latest event.
     */
    private final List<String> broadcasts = new ArrayList<String>();
    private Activity host;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter("user_login_in");
        filter.addAction("user_login_out");
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // that manager are recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** LoginActivity as the "My" tab's sign entry starts it (source 8, a command to carry back). */
    private LoginActivity open() {
        // Source 8 and the command are passed through, and the command must come back in the
        // result intent.
        User.startLoginActivity(host, "8", "cmd_view_detail");
        // startLoginActivity starts the screen for a result, so the intent is read from the
        // for-result queue.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String sentCode() {
        // Reads the code the server stored for this phone, as the user would read it from the SMS.
        return (String) server.store("login_codes").first("mobile", PHONE).get("code");
    }

    @Test
    public void logsInByPhoneAndCodeAndOut() throws Exception {
        final LoginActivity login = open();
        type(login, R.id.reg_phonenum, PHONE);
        Button send = (Button) login.findViewById(R.id.new_code_btn);
        assertTrue(send.isEnabled());
        send.performClick();
        // The button text shows the countdown starting at 60 seconds, and the button stays
        // disabled while the countdown runs.
        waitFor(() -> "(60)重新发送".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        assertEquals("验证码已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());

        type(login, R.id.reg_authcode_edit, sentCode());
        // The commit button becomes enabled once a code is typed.
        assertTrue(login.findViewById(R.id.reg_commit_btn).isEnabled());
        login.findViewById(R.id.reg_commit_btn).performClick();
        waitFor(login::isFinishing);

        // The server creates the user record when the code login succeeds.
        Map<String, Object> user = server.store("users").first("mobile", PHONE);
        Request sent = server.log().last("/user/login");
        assertEquals(PHONE, sent.param("mobile"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("cmd_view_detail", shadowOf(login).getResultIntent().getStringExtra("start_login_activity_commond"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(user.get("luc"), PreferenceUtils.getString(app, "login_luc"));
        // The expected nickname ends with the phone's last four digits, 5678.
        assertEquals("车主5678", PreferenceUtils.getString(app, "login_nickname"));
        // The record's id is compared as text because the preference stores it as a string.
        assertEquals(String.valueOf(user.get("id")), PreferenceUtils.getString(app, "login_user_id"));
        assertEquals(PHONE, PreferenceUtils.getString(app, "login_phone"));
        assertTrue(User.getInstance(app).isLogin());
        assertTrue(broadcasts.contains("user_login_in"));

        // The next request carries the new luc, so the stand-in knows the user.
        User.checkLogin(app);
        waitFor(() -> server.log().last("/user/getinfo") != null);
        // The luc saved at login must be sent as a header so that the server knows the user.
        assertEquals(user.get("luc"), server.log().last("/user/getinfo").header("luc"));

        User.startLoginOut(host, null);
        // Logout asks for confirmation, and the user is logged out only through the dialog's
        // positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        settle();
        assertFalse(User.getInstance(app).isLogin());
        // Logout resets the session preferences to empty strings.
        assertEquals("", PreferenceUtils.getString(app, "login_luc"));
        assertEquals("", PreferenceUtils.getString(app, "login_user_id"));
        assertEquals("user_login_out", broadcasts.get(broadcasts.size() - 1));

        // The next login screen offers the last phone that logged in, ready to send.
        LoginActivity again = open();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.reg_phonenum)).getText().toString());
        // The remembered phone is valid, so the send button is enabled without any typing.
        assertTrue(again.findViewById(R.id.new_code_btn).isEnabled());
    }

    @Test
    public void refusesAShortPhoneAndAnEmptyCodeWithoutAsking() throws Exception {
        LoginActivity login = open();
        // Seven digits is too short, so the app refuses before making any request.
        type(login, R.id.reg_phonenum, "1391234");
        login.findViewById(R.id.new_code_btn).performClick();
        assertEquals(login.getString(R.string.more_feedback_check_phone_vaild), ShadowToast.getTextOfLatestToast());
        type(login, R.id.reg_phonenum, PHONE);
        // The phone is now valid but no code is typed, so the commit is refused locally too.
        login.findViewById(R.id.reg_commit_btn).performClick();
        assertEquals("验证码未填写", ShadowToast.getTextOfLatestToast());
        settle();
        // An empty log proves that neither refusal reached the server.
        assertTrue(server.log().all().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongCodeOrAnEarlyResendIsRefusedByTheServer() throws Exception {
        final LoginActivity login = open();
        type(login, R.id.reg_phonenum, PHONE);
        final Button send = (Button) login.findViewById(R.id.new_code_btn);
        send.performClick();
        waitFor(() -> !send.isEnabled());

        // A second request within the minute: refused, and the countdown is not restarted.
        send.performClick();
        // The second tap is refused by the server, not locally, since it shows up as a second
        // getcode request.
        waitFor(() -> server.log().find("*", "/user/login/getcode").size() == 2 && "验证码已发送，请1分钟后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Still one code record, so the refused request issued no new code.
        assertEquals(1, server.store("login_codes").size());

        // Picks a six-digit code that surely differs from the one sent.
        String wrong = sentCode().equals("000000") ? "111111" : "000000";
        type(login, R.id.reg_authcode_edit, wrong);
        login.findViewById(R.id.reg_commit_btn).performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(User.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        // No user record means the wrong code created no account.
        assertNull(server.store("users").first("mobile", PHONE));
    }

    @Test
    public void aLoginTheServerNoLongerKnowsIsEnded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Object> user = AccountTestSupport.login(server, PHONE);
        // Changing the server's luc leaves the app holding an old one, as if a newer login had
        // replaced it.
        user.put("luc", "replaced-by-a-newer-login");
        User.checkLogin(app);
        // The check runs in the background, and the app logs out once the server refuses the old
        // luc.
        waitFor(() -> !User.getInstance(app).isLogin());
        settle();
        assertEquals("用户信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtils.getString(app, "login_luc"));
        assertEquals("user_login_out", broadcasts.get(broadcasts.size() - 1));
    }

    @Test
    public void backFromASignEntryCancels() throws Exception {
        LoginActivity login = open();
        // The title bar's left image acts as back, and the screen must finish with
        // RESULT_CANCELED.
        login.onLeftImageClick();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
