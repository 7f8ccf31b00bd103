/*
 * Follows a push from its arrival to the screen its tap opens. Getui pass-through data arrives
 * through WBPushIntentService, Xiaomi messages through XiaomiMessageReceiver, and some tests call
 * NotificationClickHandler directly. message builds the app's own message JSON that every path
 * carries, with content.mt choosing the screen, and eachTypeOpensItsScreen holds the table from
 * type to activity. appRunning sets LaunchActivity.launched and a running task topped by
 * HomeActivity. started consumes one entry of the application's started-activity queue per call.
 */
package com.dortefen.weizhang.business.message;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.wbpush.PushRegistrationTest;
import com.dortefen.wbpush.receiver.WBPushIntentService;
import com.dortefen.weizhang.receiver.XiaomiMessageReceiver;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.IllegalQueryListActivity;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;
import com.dortefen.weizhang.ui.activitys.MessageCenterActivity;
import com.dortefen.weizhang.ui.activitys.OilBabyHomeActivity;
import com.dortefen.weizhang.ui.activitys.OperationWebViewActivity;
import com.dortefen.weizhang.ui.activitys.QueryListDetailActivity;
import com.dortefen.weizhang.ui.activitys.UpdateDialogActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** A push arrives (Getui pass-through, Xiaomi), shows its notification, and its click opens its screen. */
public class PushRoutingTest extends AppTest {

    /** The app's message: a title, an alert and content {mt: type, x: extension}. */
    static String message(int type, String title, Map<String, Object> extension) {
        // The alert is the title plus "，点击查看", and n is "n" plus the type. For example, message(5,
        // "新消息", ...) gives alert "新消息，点击查看" and n "n5"; the Xiaomi test expects that alert as the
        // notification text.
        return Json.write(Json.map("title", title, "alert", title + "，点击查看", "pushsource", "wz", "n", "n" + type,
                "content", Json.map("mt", type, "x", extension)));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The app runs: LaunchActivity has run and the app's task (on its home screen) is the host's running task. */
    private static void appRunning() {
        LaunchActivity.launched = true;
        // The app's task with HomeActivity on top, reported through the ActivityManager shadow as
        // the only running task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), HomeActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aGetuiMessageIsReportedShownAndItsClickOpensTheViolation() throws Exception {
        PushRegistrationTest.registered(server);
        appRunning();
        String content = message(9, "您有一条新违章", Json.map("cid", "3", "id", "88"));
        // The payload nests JSON two levels deep. Its custom_content is a JSON string whose
        // customer field is itself the message JSON string, while the outer title and content are
        // what the notification shows.
        String payload = Json.write(Json.map("title", "违章提醒", "content", "您有一条新违章，点击查看",
                "custom_content", Json.write(Json.map("customer", content, "msgid", "gt-1001", "passthrough", false,
                        "appid", "YOUR_PUSH_APP_ID"))));

        // The payload reaches the service as URL-encoded UTF-8 bytes, with msgid gt-1001 matching
        // the one inside custom_content.
        new WBPushIntentService().onReceiveMessageData(app(),
                new GTTransmitMessage("task-1", "gt-1001", URLEncoder.encode(payload, "UTF-8").getBytes("UTF-8")));
        // Waits for the arrival report to reach the server before reading it. Its msgid and a
        // pushtype of gt identify the Getui message.
        waitFor(() -> !server.store("push_reports").all().isEmpty());
        Map<String, Object> report = server.store("push_reports").all().get(0);
        assertEquals("gt-1001", report.get("msgid"));
        assertEquals("gt", report.get("pushtype"));

        Notification shown = notifications().get(0);
        // The title comes from the outer payload, not from the inner message's title.
        assertEquals("违章提醒", shadowOf(shown).getContentTitle().toString());
        shown.contentIntent.send();
        // Idling the main looper runs the work the tap posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = started();
        assertEquals(QueryListDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extension's id reaches the detail screen unchanged.
        assertEquals("88", ((MessageNotifiyBean.PushMessage) detail.getSerializableExtra("NOTIFIY_MESSAGE")).getExtension().get("id"));
    }

    /**
     * No appRunning here, so there is no task and launched is unset, yet the notification is still
     * shown.
     */
    @Test
    public void aGetuiMessageArrivingWithNoScreenOpenIsShown() throws Exception {
        PushRegistrationTest.registered(server);
        String payload = Json.write(Json.map("title", "违章提醒", "content", "您有一条新违章，点击查看",
                "custom_content", Json.write(Json.map("customer", message(9, "您有一条新违章", Json.map("id", "88")),
                        "msgid", "gt-1002", "passthrough", false, "appid", "YOUR_PUSH_APP_ID"))));

        new WBPushIntentService().onReceiveMessageData(app(),
                new GTTransmitMessage("task-2", "gt-1002", URLEncoder.encode(payload, "UTF-8").getBytes("UTF-8")));
        assertEquals("违章提醒", shadowOf(notifications().get(0)).getContentTitle().toString());
    }

    /**
     * With pass-through set, the app shows its own notification from the message's title and
     * alert. launched is unset, so the tap starts LaunchActivity, which carries the
     * MessageCenterActivity intent for type 5.
     */
    @Test
    public void aXiaomiPassThroughGetsTheAppsOwnNotificationWhoseClickStartsTheAppFirstWhenItIsNotRunning() throws Exception {
        MiPushMessage mi = new MiPushMessage();
        mi.setPassThrough(1);
        mi.setContent(message(5, "新消息", Json.map("id", "7")));
        new XiaomiMessageReceiver().onReceiveMessage(app(), mi);

        Notification shown = notifications().get(0);
        assertEquals("新消息", shadowOf(shown).getContentTitle().toString());
        assertEquals("新消息，点击查看", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = started();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Intent next = launch.getParcelableExtra("NOTIFIY_NEXT_INTENT");
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aXiaomiNotificationTheSdkShowedOpensItsScreenOnClick() throws Exception {
        LaunchActivity.launched = true;
        MiPushMessage mi = new MiPushMessage();
        // Marked as notified, the message gets no notification from the app. Only the click
        // callback routes it, here type 13 to OilBabyHomeActivity.
        mi.setNotified(true);
        mi.setContent(message(13, "加油宝优惠", Json.map()));
        new XiaomiMessageReceiver().onReceiveMessage(app(), mi);
        assertTrue(notifications().isEmpty());

        new XiaomiMessageReceiver().onNotificationMessageClicked(app(), mi);
        assertEquals(OilBabyHomeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        LaunchActivity.launched = true;
        // Each row holds a type, the expected activity and the expected hometype in the extension.
        // Types 2 and 3 add a tab name, and the other types leave hometype unset.
        Object[][] routes = {
                {1, HomeActivity.class, null}, {2, HomeActivity.class, "TAB_ERSHOUCHE"}, {3, HomeActivity.class, "TAB_BAIBAOXIANG"},
                {5, MessageCenterActivity.class, null}, {6, HomeActivity.class, null}, {7, WebViewActivity.class, null},
                {8, IllegalQueryListActivity.class, null}, {9, QueryListDetailActivity.class, null},
                {10, UpdateDialogActivity.class, null}, {11, MessageCenterActivity.class, null},
                {12, OperationWebViewActivity.class, null}, {13, OilBabyHomeActivity.class, null}};
        for (Object[] route : routes) {
            NotificationClickHandler.handleNotificationClick(app(),
                    message((Integer) route[0], "消息", Json.map("url", "api.prod.example/app/campaign.html")));
            // Each row reads the next started activity, so a click that started two activities
            // would shift every later row.
            Intent opened = started();
            assertEquals("type " + route[0], ((Class<?>) route[1]).getName(), opened.getComponent().getClassName());
            MessageNotifiyBean.PushMessage sent = (MessageNotifiyBean.PushMessage) opened.getSerializableExtra("NOTIFIY_MESSAGE");
            assertEquals(route[2], sent.getExtension().get("hometype"));
            if (route[1] == UpdateDialogActivity.class) {
                assertEquals("http://api.prod.example/app/campaign.html", opened.getStringExtra("url"));
            }
        }

        // Type 4 and the unknown type 99 open nothing. One null check covers both, because a start
        // from either would still be on the queue.
        NotificationClickHandler.handleNotificationClick(app(), message(4, "附近", Json.map()));
        NotificationClickHandler.handleNotificationClick(app(), message(99, "未知", Json.map()));
        assertNull(started());
    }
}
