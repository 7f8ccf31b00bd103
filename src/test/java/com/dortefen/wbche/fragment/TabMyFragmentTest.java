/*
 * Tests the home screen's "My" tab. showTab launches HomeActivity from a bare activity, taps the
 * fourth tab and settles. Every helper then reads or drives views through the stored home field,
 * so showTab must run first. The tests check the counts loaded from the server, saving a nickname,
 * the dialog and server refusals, each entry's target screen, how logout resets the tab, and
 * login-gated entries that continue after the login result.
 */
package com.dortefen.wbche.fragment;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortefen.wbche.act.HomeSignDetailActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.LoginActivity;
import com.dortefen.weizhang.ui.activitys.MailAddressActivity;
import com.dortefen.weizhang.ui.activitys.MessageCenterActivity;
import com.dortefen.weizhang.ui.activitys.MoreFeedbackActivity;
import com.dortefen.weizhang.ui.activitys.SystemSetupActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.ui.activitys.WelfareNotificationActivity;
import com.dortefen.weizhang.ui.activitys.WelfareTicketListActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "My" tab. */
public class TabMyFragmentTest extends AppTest {
    /**
     * Set only by showTab; text() and saveNickname read through it.
     */
    private HomeActivity home;

    /** The home screen as the app opens it, then its "My" tab tapped. */
    private void showTab() throws Exception {
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.start(launch);
        home = next(launch, HomeActivity.class);
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void saveNickname(String nickname) {
        home.findViewById(R.id.account_text).performClick();
        // The dialog's view tree is reached through its positive button's root view. The edit text
        // and the same button are then found from there.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).getRootView();
        ((EditText) dialog.findViewById(R.id.more_change_nickname_edittext)).setText(nickname);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void showsTheUsersCountsAndSavesANewNickname() throws Exception {
        // A fresh login's default nickname is 车主 plus the mobile's last four digits, so
        // 13700001111 gives 车主1111.
        final Map<String, Object> user = login(server, "13700001111");
        showTab();
        // Waits for the asynchronous counts: two messages and two coupons.
        waitFor(() -> "2".equals(text(R.id.more_message_num)) && "2个".equals(text(R.id.coupons_count_text)));
        assertEquals("车主1111", text(R.id.account_text));
        assertEquals("0个", text(R.id.gold_count_text));
        assertEquals("0件", text(R.id.prizes_count_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_mailaddress_layout).getVisibility());
        // The new-count request is sent with maxid 0.
        assertEquals("0", server.log().last("/usercenter/newcount").param("maxid"));

        saveNickname("老司机-01");
        waitFor(() -> "老司机-01".equals(text(R.id.account_text)));
        // One save updates the server's user, the saved preference and the label, and shows a
        // toast.
        assertEquals("老司机-01", user.get("nickname"));
        assertEquals("老司机-01", PreferenceUtils.getString(home, "login_nickname"));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyUnchangedOrMalformedNicknameAndOneTaken() throws Exception {
        login(server, "13700002222");
        // A second user already holds 老王, so that name is taken.
        server.store("users").insert(stubserver.Json.map("mobile", "13700003333", "nickname", "老王"));
        showTab();
        // Clearing the log lets the null check below see only these three attempts.
        server.log().clear();
        saveNickname("");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // 车主2222 is this user's current default name, so it counts as unchanged.
        saveNickname("车主2222");
        assertEquals("您的昵称没有变化哦！", ShadowToast.getTextOfLatestToast());
        // "a b" is refused, while "老司机-01" was accepted above.
        saveNickname("a b");
        assertEquals("昵称格式不正确", ShadowToast.getTextOfLatestToast());
        // Settling before the check makes sure none of the three refusals sent a nickname request.
        settle();
        assertNull(server.log().last("/user/update/nickname"));

        saveNickname("老王");
        // A taken name is refused only by the server, and the label keeps the old name.
        waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("车主2222", text(R.id.account_text));
    }

    @Test
    public void itsEntriesOpenTheirScreens() throws Exception {
        login(server, "13700004444");
        showTab();
        // The welfare-state request is awaited and settled before tapping, so the entries are
        // live.
        waitFor(() -> server.log().last("/user/getwelfarestate") != null);
        settle();
        // Each entry's view id is paired with the screen its tap must start; the gold entry opens
        // a web view.
        Object[][] entries = {
                {R.id.title_right_icon, WelfareNotificationActivity.class},
                {R.id.more_message_layout, MessageCenterActivity.class},
                {R.id.more_feedback_layout, MoreFeedbackActivity.class},
                {R.id.more_mailaddress_layout, MailAddressActivity.class},
                {R.id.more_system_setup_layout, SystemSetupActivity.class},
                {R.id.prizes_layout, GoodsRecordListActivity.class},
                {R.id.coupons_layout, WelfareTicketListActivity.class},
                {R.id.more_my_sign, HomeSignDetailActivity.class},
                {R.id.golds_layout, WebViewActivity.class},
        };
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the screen its
            // own tap started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void loggingOutOnTheTabClearsTheUsersNameAndCounts() throws Exception {
        login(server, "13700006666");
        showTab();
        waitFor(() -> "2个".equals(text(R.id.coupons_count_text)));
        assertEquals("车主6666", text(R.id.account_text));

        // Logging out through the User singleton resets the tab without reopening it: the name
        // reads 未登录 and the coupons 0个.
        User.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        settle();
        assertEquals("未登录", text(R.id.account_text));
        assertEquals("0个", text(R.id.coupons_count_text));
    }

    @Test
    public void loggedOutItAsksForLoginAndThenOpensTheTappedEntry() throws Exception {
        User.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        showTab();
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        // Logged out, showing the tab starts LoginActivity for a result, tagged with
        // source_coupon_list "11".
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("11", login.getStringExtra("source_coupon_list"));
        login(server, "13700005555");
        // After a login, a RESULT_OK reply keeps the "My" tab current and shows the new user's
        // name.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, login);
        assertEquals("TAB_MY", tabs.getCurrentTabTag());
        waitFor(() -> home.findViewById(R.id.account_text) != null && "车主5555".equals(text(R.id.account_text)));

        // Logged out while on the tab: the sign entry asks for a login, then opens.
        User.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        settle();
        // The mail address entry is hidden while logged out.
        assertEquals(View.GONE, home.findViewById(R.id.more_mailaddress_layout).getVisibility());
        home.findViewById(R.id.more_my_sign).performClick();
        // The login request carries cmd_view_detail, so the reply opens the sign-in detail screen.
        Intent signLogin = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("cmd_view_detail", signLogin.getStringExtra("start_login_activity_commond"));
        login(server, "13700005555");
        shadowOf(home).receiveResult(signLogin, Activity.RESULT_OK, signLogin);
        assertEquals(HomeSignDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
