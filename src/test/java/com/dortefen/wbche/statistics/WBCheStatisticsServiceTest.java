package com.dortefen.wbche.statistics;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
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
import com.dortefen.weizhang.ui.activitys.MoreAboutActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.Request;

/** Job 2 of issue 11 (row 65): page times the screens record, uploaded to /log/page and /log/web. */
public class WBCheStatisticsServiceTest extends AppTest {
    private Application app;
    private File log;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        log = new File(app.getApplicationInfo().dataDir, "wbche_statistics.log");
    }

    /** Runs the statistics commands the app started, one at a time, as the system runs the service. */
    private void runStatistics() throws Exception {
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (WBCheStatisticsService.class.getName().equals(intent.getComponent().getClassName())) {
                handle.invoke(Robolectric.buildService(WBCheStatisticsService.class, intent).create().get(), intent);
            }
        }
    }

    private void command(int cmd) throws Exception {
        app.startService(new Intent(app, WBCheStatisticsService.class).putExtra("wbche_cmd", cmd));
        runStatistics();
    }

    private List<Request> uploads() {
        return server.log().find("api.prod.example", "/log/page");
    }

    @Test
    public void aScreensPageTimeIsRecordedAndTheTimersAlarmUploadsIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MoreAboutActivity.start(from);
        next(from, MoreAboutActivity.class);
        runStatistics();
        String recorded = FileUtils2.readFile(log.getPath());
        assertTrue(recorded, recorded.matches("guanyu\\|\\d+"));

        command(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(10000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        runStatistics();
        assertEquals(recorded, uploads().get(0).param("pagelog"));
        Map<String, Object> kept = server.store("page_logs").all().get(0);
        assertEquals("guanyu", kept.get("page"));
        assertEquals(Long.parseLong(recorded.substring(7)), kept.get("time"));
        assertFalse(log.exists());

        command(2);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aWebPageSendsItsShareTypeAndRecordsItsPageName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.launch(from, "http://api.prod.example/app/activity.html?sharetype=weixin&wzcxpagename=huodong", "活动", null);
        next(from, WebViewActivity.class);
        runStatistics();
        assertEquals("weixin", server.store("web_logs").all().get(0).get("log"));
        assertTrue(FileUtils2.readFile(log.getPath()).startsWith("huodong|"));
    }

    @Test
    public void entriesWaitingGoInOneUploadAndARefusedLogIsKeptAndSentAgain() throws Exception {
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        assertTrue(uploads().isEmpty());

        StatisticsManager.getInstance().startPage("denglu");
        StatisticsManager.getInstance().startPage("wodexiaoxi");
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        assertTrue(uploads().get(0).param("pagelog").matches("denglu\\|\\d+\twodexiaoxi\\|\\d+"));
        assertEquals(2, server.store("page_logs").all().size());
        assertFalse(log.exists());

        FileUtils2.appendFile(log.getPath(), "denglu");
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        assertTrue(log.exists());
        StatisticsManager.getInstance().startPage("guanyu");
        StatisticsManager.getInstance().sendPageLogs();
        runStatistics();
        assertTrue(uploads().get(2).param("pagelog").matches("denglu\tguanyu\\|\\d+"));
        assertEquals(2, server.store("page_logs").all().size());
    }
}
