package com.dortefen.wbche.fragment;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.clearTables;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.wbche.act.HomeSignDetailActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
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

/** Job 2 (row 42): the "My" tab. */
public class TabMyFragmentTest extends AppTest {
    private FragmentActivity home;
    private TabMyFragment tab;

    /** The "My" tab as the home screen shows it. */
    private void showTab() throws Exception {
        clearTables("table_message");
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new TabMyFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        settle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void saveNickname(String nickname) {
        home.findViewById(R.id.account_text).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).getRootView();
        ((EditText) dialog.findViewById(R.id.more_change_nickname_edittext)).setText(nickname);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void showsTheUsersCountsAndSavesANewNickname() throws Exception {
        final Map<String, Object> user = login(server, "13700001111");
        showTab();
        waitFor(() -> "2".equals(text(R.id.more_message_num)) && "2个".equals(text(R.id.coupons_count_text)));
        assertEquals("车主1111", text(R.id.account_text));
        assertEquals("0个", text(R.id.gold_count_text));
        assertEquals("0件", text(R.id.prizes_count_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_mailaddress_layout).getVisibility());
        assertEquals("0", server.log().last("/usercenter/newcount").param("maxid"));

        saveNickname("老司机-01");
        waitFor(() -> "老司机-01".equals(text(R.id.account_text)));
        assertEquals("老司机-01", user.get("nickname"));
        assertEquals("老司机-01", PreferenceUtils.getString(home, "login_nickname"));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyUnchangedOrMalformedNicknameAndOneTaken() throws Exception {
        login(server, "13700002222");
        server.store("users").insert(stubserver.Json.map("mobile", "13700003333", "nickname", "老王"));
        showTab();
        server.log().clear();
        saveNickname("");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        saveNickname("车主2222");
        assertEquals("您的昵称没有变化哦！", ShadowToast.getTextOfLatestToast());
        saveNickname("a b");
        assertEquals("昵称格式不正确", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(server.log().last("/user/update/nickname"));

        saveNickname("老王");
        waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("车主2222", text(R.id.account_text));
    }

    @Test
    public void itsEntriesOpenTheirScreens() throws Exception {
        login(server, "13700004444");
        showTab();
        waitFor(() -> server.log().last("/user/getwelfarestate") != null);
        settle();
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
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutItAsksForLoginAndThenOpensTheTappedEntry() throws Exception {
        User.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        showTab();
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("4", login.getStringExtra("source_coupon_list"));
        assertEquals(View.GONE, home.findViewById(R.id.more_mailaddress_layout).getVisibility());

        home.findViewById(R.id.more_my_sign).performClick();
        Intent signLogin = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("cmd_view_detail", signLogin.getStringExtra("start_login_activity_commond"));
        login(server, "13700005555");
        shadowOf(home).receiveResult(signLogin, Activity.RESULT_OK, signLogin);
        assertEquals(HomeSignDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "车主5555".equals(text(R.id.account_text)) && "2个".equals(text(R.id.coupons_count_text)));
    }
}
