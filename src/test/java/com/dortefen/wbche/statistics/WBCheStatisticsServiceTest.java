/*
 * Covers the page statistics: screens write "name|time" entries to wbche_statistics.log in the
 * app's data directory, and WBCheStatisticsService commands, run one at a time on the test thread
 * by runStatistics, record and upload them. The tests check that launching starts a repeating
 * 10-second alarm whose firing uploads the file and deletes it, that destroying home cancels the
 * alarm, that a web page sends its share type and records the page name from its URL, and that
 * waiting entries go in one upload while a refused log is kept.
 */
package com.dortefen.wbche.statistics;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.wbche.statistics.file.FileUtils2;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;
import com.dortefen.weizhang.ui.activitys.MoreAboutActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.Request;

/** Page times the screens record, uploaded to /log/page and /log/web. */
public class WBCheStatisticsServiceTest extends AppTest {
    /**
     * Set fresh before each test, as the application differs per test.
     */
    private Application app;
    private File log;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file the statistics code writes; the tests read and edit it directly.
        log = new File(app.getApplicationInfo().dataDir, "wbche_statistics.log");
    }

    /** Runs the statistics commands the app started, one at a time, as the system runs the service. */
    private void runStatistics() throws Exception {
        // onHandleIntent is protected, so reflection calls it; this runs the work synchronously
        // instead of on the service's worker thread.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // Drains every service start queued so far; intents for other services are taken off the
        // queue and skipped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (WBCheStatisticsService.class.getName().equals(intent.getComponent().getClassName())) {
                // Builds and creates a new service for each intent, as the system would for each
                // start.
                handle.invoke(Robolectric.buildService(WBCheStatisticsService.class, intent).create().get(), intent);
            }
        }
    }

    private List<Request> uploads() {
        // Only page uploads on this host count; web logs go to another path.
        return server.log().find("api.prod.example", "/log/page");
    }

    @Test
    public void pagesOpenedAfterLaunchGoUpWhenTheTimerTheLaunchStartedFiresAndHomeStopsIt() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        MoreAboutActivity.start(home.get());
        next(home.get(), MoreAboutActivity.class);
        // Runs queued commands on every poll, since recording commands may be queued after the
        // first check; stops once home's entry is in the file.
        waitFor(() -> { runStatistics(); return log.exists() && FileUtils2.readFile(log.getPath()).contains("shouye|"); });
        String recorded = FileUtils2.readFile(log.getPath());
        // The about screen's entry is recorded too.
        assertTrue(recorded, recorded.contains("guanyu|"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm the launch scheduled repeats every 10000 ms.
        assertEquals(10000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        // Lets the fired alarm's work on the main looper queue the upload command.
        shadowOf(Looper.getMainLooper()).idle();
        runStatistics();
        // The whole file goes in a single request as the pagelog parameter.
        assertEquals(recorded, uploads().get(0).param("pagelog"));
        // An accepted upload deletes the file.
        assertFalse(log.exists());

        home.pause().stop().destroy();
        runStatistics();
        // Destroying home and running its commands leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aWebPageSendsItsShareTypeAndRecordsItsPageName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL carries sharetype and wzcxpagename as query parameters.
        WebViewActivity.launch(from, "http://api.prod.example/app/activity.html?sharetype=weixin&wzcxpagename=huodong", "活动", null);
        next(from, WebViewActivity.class);
        runStatistics();
        assertEquals("weixin", server.store("web_logs").all().get(0).get("log"));
        // The page name from the URL is the file's first entry.
        assertTrue(FileUtils2.readFile(log.getPath()).startsWith("huodong|"));
    }

    @Test
    public void entriesWaitingGoInOneUploadAndARefusedLogIsKeptAndSentAgain() throws Exception {
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        // With nothing recorded, sending makes no request.
        assertTrue(uploads().isEmpty());

        StatisticsManager.getInstance().startPage("denglu");
        StatisticsManager.getInstance().startPage("wodexiaoxi");
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        // Entries are joined by a tab, each a page name, "|" and digits.
        assertTrue(uploads().get(0).param("pagelog").matches("denglu\\|\\d+\twodexiaoxi\\|\\d+"));
        assertEquals(2, server.store("page_logs").all().size());
        assertFalse(log.exists());

        // Writes an entry without a "|time" part; after sending, the file still exists, so this
        // upload was refused.
        FileUtils2.appendFile(log.getPath(), "denglu");
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        assertTrue(log.exists());
        StatisticsManager.getInstance().startPage("guanyu");
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        // The third upload holds the kept entry ahead of the new one, and the store still holds
        // only the first two entries.
        assertTrue(uploads().get(2).param("pagelog").matches("denglu\tguanyu\\|\\d+"));
        assertEquals(2, server.store("page_logs").all().size());
    }
}
