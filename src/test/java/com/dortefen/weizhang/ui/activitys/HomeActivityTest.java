/*
 * Drives the home screen as the launch screen starts it, with the launch intent forwarded in the
 * NOTIFIY_START_INTENT extra. The tests cover the four tabs with their start-up requests and
 * dialog, and how a tapped push is routed (the message center, or the car market tab plus the
 * update check). They also cover the "my" tab badge following unread messages in the message dao,
 * a logged-in user's nickname refreshed from the server, and the car market indicator's city. The
 * tests touch process-wide state: the User singleton, the static CarRedStore and
 * LaunchActivity.launched fields, and stored prefs.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.LaunchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bj58.android.buycar.CarRedStore;
import com.dortefen.android.lib.commons.AppInfo;
import com.bj58.android.buycar.HomeCarFragment;
import com.dortefen.wbche.act.TabCheckIllegalActivity;
import com.dortefen.wbche.fragment.HomeFragment3;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.message.NotificationClickHandler;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.fragment.NewsFragment;
import com.jalledex.view.homeIndicator.NewHomeIndicatorView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTest {

    /** HomeActivity as LaunchActivity starts it, the launch intent forwarded. */
    static HomeActivity startHome(Intent forwarded) {
        // setup() runs the activity through create, start and resume, so the returned activity is
        // already on screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("NOTIFIY_START_INTENT", forwarded);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static Fragment shown(HomeActivity activity) {
        // The fragment now in the tab content container tells which tab is showing.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    @Test
    public void homeShowsFourTabsCentreButtonAndItsStartRequests() throws Exception {
        // Logged out first, so tapping the "my" tab later must ask for a login.
        User.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        final HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        final TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        TabWidget tabs = tabHost.getTabWidget();
        String[] titles = {activity.getString(R.string.tab_home), activity.getString(R.string.tab_car_market),
                activity.getString(R.string.tab_news), activity.getString(R.string.tab_my)};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.bottom_tab_text)).getText().toString());
        }
        assertEquals("TAB_HOME", tabHost.getCurrentTabTag());
        // Waits until the home fragment exists and its view has been inflated, not just until the
        // tab tag is set.
        waitFor(() -> shown(activity) instanceof HomeFragment3 && shown(activity).getView() != null);

        // config, dialog options and the in-app tip
        waitFor(() -> CarRedStore.firstCarTab == 300 && ShadowDialog.getLatestDialog() != null
                && PrefsUtils.getString("cache_daiban_dialog_info").contains("违章地点不准确"));
        // The config reply fills the static CarRedStore fields: the first, already waited on,
        // becomes 300 and the second becomes 5.
        assertEquals(5, CarRedStore.secondCarTab);
        // The start-up dialog is the new-feature one. It is dismissed so it does not sit over the
        // tabs for the rest of the test.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString().equals("新功能上线"));
        ShadowDialog.getLatestDialog().dismiss();

        // car market (its red mark goes once opened) and news
        View mark = tabs.getChildTabViewAt(1).findViewById(R.id.bottom_mark);
        // The car market tab starts with its red mark, and the mark is gone once that tab has been
        // opened.
        assertEquals(View.VISIBLE, mark.getVisibility());
        tabHost.setCurrentTab(1);
        waitFor(() -> shown(activity) instanceof HomeCarFragment && shown(activity).getView() != null);
        assertEquals(View.GONE, mark.getVisibility());
        tabHost.setCurrentTab(2);
        waitFor(() -> shown(activity) instanceof NewsFragment && shown(activity).getView() != null);

        // "my" asks for a login while logged out; the centre button opens the violation panel
        tabs.getChildTabViewAt(3).performClick();
        // getNextStartedActivity takes each started intent off the queue, so the following
        // assertion sees only what the centre button starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_check_illegal).performClick();
        assertEquals(TabCheckIllegalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The in-app tip request is one of the start-up requests.
        assertNotNull(server.log().last("/productor/innertips"));
    }

    /** The intent the app starts when a push is tapped while it is not running (LaunchActivity's). */
    private static Intent tappedPush(String json) {
        // Clearing the static flag makes the notification handler treat the app as not running, so
        // it starts LaunchActivity, which is checked next.
        LaunchActivity.launched = false;
        NotificationClickHandler.handleNotificationClick(RuntimeEnvironment.getApplication(), json);
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    @Test
    public void aPushForAScreenIsForwardedThereInsteadOfTheUpdateCheck() throws Exception {
        // A push whose content has mt 5 is forwarded to the message center with its message
        // attached.
        final HomeActivity activity = startHome(tappedPush("{\"title\":\"新消息\",\"content\":{\"mt\":5}}"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("NOTIFIY_MESSAGE"));
        // Waits for the tip request first, so the missing update check that follows is a real
        // absence and not a timing gap. The update check URL is built from the version name, 31
        // and the channel.
        waitFor(() -> !server.log().find("api.prod.example", "/productor/innertips").isEmpty());
        assertTrue(server.log().find("api.prod.example", "/productor/" + AppInfo.versionName + "/31/" + AppInfo.channel).isEmpty());
    }

    @Test
    public void aPushForTheCarMarketOpensItsTabAndChecksForAnUpdate() throws Exception {
        final HomeActivity activity = startHome(tappedPush("{\"title\":\"贴条提醒\",\"content\":{\"mt\":2}}"));

        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals("TAB_ERSHOUCHE", tabHost.getCurrentTabTag());
        // Drains every started intent. None may name a component, so no screen is opened directly
        // for an mt 2 push.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null);
        }
        // With the car market tab chosen, the versioned update check is made.
        waitFor(() -> !server.log().find("api.prod.example", "/productor/" + AppInfo.versionName + "/31/" + AppInfo.channel).isEmpty());
    }

    @Test
    public void theMyTabBadgeFollowsTheUnreadMessages() throws Exception {
        HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN));
        View badge = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3)
                .findViewById(R.id.bottom_mark);
        // The badge is hidden while there is no unread message.
        assertEquals(View.GONE, badge.getVisibility());

        MessageCenterBean message = new MessageCenterBean();
        message.setMesid(21);
        message.setTitle("违章提醒");
        // Saving an unread message through the dao is enough for the badge to show, without
        // reopening the screen. Marking it read hides the badge again.
        DataAccess.getMessageDao(activity).saveMessage(message);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        DataAccess.getMessageDao(activity).markMessagesRead(21);
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void aLoggedInUserIsCheckedAtStartAndTakesTheServersNickname() throws Exception {
        Map<String, Object> user = AccountTestSupport.login(server, "13800138000");
        // The nickname changes only on the server side after login, so the local user keeps the
        // old name until the start-up check refreshes it.
        user.put("nickname", "老司机");
        // The log is cleared so the getinfo request found later comes from this start.
        server.log().clear();
        startHome(new Intent(Intent.ACTION_MAIN));

        waitFor(() -> "老司机".equals(User.getInstance(RuntimeEnvironment.getApplication()).getNickName()));
        // The check sends the login's luc value as a header.
        assertEquals(user.get("luc"), server.log().last("/user/getinfo").header("luc"));
    }

    @Test
    public void theCarMarketIndicatorBuiltInCodeShowsTheCity() {
        // Built in code rather than inflated from a layout. setCity must still fill the tv_city
        // view.
        NewHomeIndicatorView indicator = new NewHomeIndicatorView(RuntimeEnvironment.getApplication());
        indicator.setCity("北京");
        assertEquals("北京", ((TextView) indicator.findViewById(R.id.tv_city)).getText().toString());
    }
}
