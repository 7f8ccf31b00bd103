package com.alnolin.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Action logging, the app's stack: logAction writes a line through the send-and-write service,
 * the strategy service's alarm fires the receiver, which sends the zipped logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionLogTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs every service the code started, as the system would, until none is left. */
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            IntentService service = (IntentService) Robolectric.buildService((Class) cls, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
    }

    @Test
    public void logActionWritesALineAndTheAlarmSendsIt() throws Exception {
        LegoLogManager.logAction(app, "all", "back", "1");
        runStartedServices();

        File marking = new File(app.getApplicationInfo().dataDir, "marking.txt");
        String line = URLDecoder.decode(new String(Files.readAllBytes(marking.toPath()), StandardCharsets.UTF_8), "utf-8");
        assertTrue(line, line.contains("\u0001all\u0001back\u0001"));
        assertTrue(line, line.contains("{\"param\":\"1\"}"));

        LegoLogManager.startReportState(app, 0);
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.alnolin.clientlog.receiver", fired.getAction());

        new LegoRecevier().onReceive(app, fired);
        runStartedServices();

        assertFalse(marking.exists());
    }
}
