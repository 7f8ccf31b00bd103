/*
 * Checks the reminders that the remind page sets and cancels through the JS bridge. setalarm
 * schedules a daily RTC_WAKEUP alarm whose broadcast reaches PhoneStateReceiver. That receiver
 * shows a notification that reopens the page, and cancelalarm removes the alarm. remindPage opens
 * the page in WebView2Activity and keeps its WebView, whose last loaded URL carries each
 * callback's result: 1 when done, 0 when refused.
 */
package com.dortefen.weizhang.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dortefen.weizhang.receiver.PhoneStateReceiver;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;
import com.dortefen.weizhang.ui.activitys.WebView2Activity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reminders a web page sets and cancels (setalarm / cancelalarm), and the notification they show when they fire. */
public class AlarmTest extends AppTest {
    /**
     * Action of the alarm's broadcast; the assertion below checks that PhoneStateReceiver is
     * registered for it.
     */
    private static final String ACTION = "com.dortefen.weizhang.intent.action.refresh_alarm";

    private WebView view;

    private WebPage remindPage() throws Exception {
        WebView2Activity.launch(WebBridgeTest.host(), "api.prod.example/app/remind.html", "年检提醒", "");
        view = WebBridgeTest.view(WebBridgeTest.open(WebView2Activity.class));
        return WebPage.load(view);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aPageSetsADailyReminderThatShowsWhenItFiresOpensItsPageAndCancelsIt() throws Exception {
        WebPage page = remindPage();

        page.tap("set");
        assertEquals("javascript:onAlarmSet(1)", shadowOf(view).getLastLoadedUrl());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The page asks for 2030-06-01 09:00:00, parsed here in the JVM's default time zone, and
        // the alarm repeats every day from then.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-06-01 09:00:00").getTime(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ACTION)).get(0) instanceof PhoneStateReceiver);

        LaunchActivity.launched = true; // the app runs, as it did when the page was opened
        // Sending the alarm's PendingIntent delivers the broadcast, and idling the looper lets the
        // receiver's work run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("年检提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("您的爱车明天该年检了", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewActivity reminded = WebBridgeTest.open(WebViewActivity.class);
        assertEquals("http://api.prod.example/app/remind.html", shadowOf(WebBridgeTest.view(reminded)).getLastLoadedUrl());

        page.tap("cancel");
        assertEquals("javascript:onAlarmCancelled(1)", shadowOf(view).getLastLoadedUrl());
        // Cancelling leaves no scheduled alarm behind.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aPastTimeOrAMissingNumberIsRefused() throws Exception {
        WebPage page = remindPage();

        // Each refused call answers its own callback with 0: a time already past, a missing n, a
        // time that does not parse, and a cancel without n. None of them leaves an alarm
        // scheduled.
        page.call("{\"action\":\"setalarm\",\"n\":\"8\",\"time\":\"2001-01-01 09:00:00\",\"callback\":\"cb\"}");
        assertEquals("javascript:cb(0)", shadowOf(view).getLastLoadedUrl());
        page.call("{\"action\":\"setalarm\",\"time\":\"2030-01-01 09:00:00\",\"callback\":\"cb2\"}");
        assertEquals("javascript:cb2(0)", shadowOf(view).getLastLoadedUrl());
        page.call("{\"action\":\"setalarm\",\"n\":\"9\",\"time\":\"tomorrow\",\"callback\":\"cb3\"}");
        assertEquals("javascript:cb3(0)", shadowOf(view).getLastLoadedUrl());
        page.call("{\"action\":\"cancelalarm\",\"callback\":\"cb4\"}");
        assertEquals("javascript:cb4(0)", shadowOf(view).getLastLoadedUrl());
        assertNull(alarms().getNextScheduledAlarm());
    }
}
