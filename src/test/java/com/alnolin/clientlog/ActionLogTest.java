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

import com.alnolin.utils.ActionLogSettings;
import com.alnolin.utils.MultipartPart;
import com.alnolin.utils.MultipartUploader;
import com.dortefen.weizhang.testing.AppTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.Request;

/**
 * Action logging, the app's stack: logAction writes a line through the send-and-write service;
 * the strategy service's alarm fires the receiver, and the zipped logs go multipart to the log
 * collector. At exit the logs are sent at once and the alarm is cancelled.
 */
@Config(application = Application.class)
public class ActionLogTest extends AppTest {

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
            if (shadowOf(service).isStoppedBySelf()) {
                continue;
            }
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
    }

    private List<Map<String, Object>> collected(String log) {
        return server.store("actionlog").where("log", log);
    }

    @Test
    public void logActionWritesALineAndTheAlarmSendsIt() throws Exception {
        LegoLogManager.logAction(app, "all", "back", "1");
        runStartedServices();
        File marking = new File(app.getApplicationInfo().dataDir, "marking.txt");
        assertTrue(marking.isFile());

        LegoLogManager.startReportState(app, 0);
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.alnolin.clientlog.receiver", fired.getAction());

        new LegoRecevier().onReceive(app, fired);
        runStartedServices();

        Request upload = server.log().find("api.lego.example", "/v1/coke").get(0);
        assertEquals("android", upload.param("lego_os"));
        List<Map<String, Object>> lines = collected("coke");
        assertEquals(1, lines.size());
        String line = (String) lines.get(0).get("line");
        assertTrue(line, line.contains("\u0001all\u0001back\u0001"));
        assertTrue(line, line.endsWith("{\"param\":\"1\"}"));
        // Sent: the source file and the send directory are gone.
        assertFalse(marking.exists());
        assertFalse(new File(app.getApplicationInfo().dataDir, "marking").exists());
    }

    @Test
    public void exitSendsAtOnceAndCancelsTheAlarm() throws Exception {
        LegoLogManager.logAction(app, "home", "show");
        LegoLogManager.startReportState(app, 0);
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertFalse(alarms.getScheduledAlarms().isEmpty());

        // HomeActivity.onDestroy
        LegoLogManager.startForceSendAndCancelAlarm(app);
        runStartedServices();

        assertEquals(1, collected("coke").size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The flag that held the next alarm back is cleared once the send has reported.
        assertFalse(ActionLogSettings.isSingleActionLog(app));
    }

    @Test
    public void initializeSendsTheStartLogWithTheDeviceFields() throws Exception {
        LegoLogManager.getInstance(app).initialize("weizhangchaxunalpha", "dev1", "31", "58585858", "7.6.0",
                "39.9", "116.4", "1", "");
        runStartedServices();

        Request upload = server.log().find("api.lego.example", "/v1/blood").get(0);
        assertEquals("58585858", upload.param("lego_channelid"));
        assertEquals("31", upload.param("lego_productorid"));
        String line = (String) collected("blood").get(0).get("line");
        assertTrue(line, line.contains("\u00011\u0001-\u0001start\u0001connect\u0001"));
    }

    @Test
    public void aStreamedLogFileIsSentWhole() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("marking.txt"));
        out.write("streamed\r\n".getBytes("UTF-8"));
        out.close();
        byte[] bytes = zip.toByteArray();
        // available() of the sequence is only its first piece's 10 bytes
        final InputStream stream = new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 10),
                new ByteArrayInputStream(bytes, 10, bytes.length - 10));
        String answer = MultipartUploader.uploadMultipart("http://api.lego.example/v1/coke", new HashMap<String, String>(),
                new MultipartPart("marking.zip", null, "logfile", "application/octet-stream", "") {
                    @Override
                    public InputStream getStream() {
                        return stream;
                    }
                }, app);
        assertEquals("true", answer);
    }

    @Test
    public void aFailedSendKeepsTheLogForTheNextOne() throws Exception {
        String dataDir = app.getApplicationInfo().dataDir;
        String markingDir = dataDir + "/marking";
        LegoLogManager.logAction(app, "all", "first");
        runStartedServices();
        // The collector does not answer this path: the send fails and the log waits in its
        // directory.
        assertFalse(LegoLogHelper.sendLegoLog(app, dataDir + "/marking.txt", markingDir, dataDir + "/marking.zip",
                "http://api.lego.example/v1/none"));
        assertEquals(1, new File(markingDir).list().length);

        LegoLogManager.logAction(app, "all", "second");
        runStartedServices();
        assertTrue(LegoLogHelper.sendLegoLog(app, dataDir + "/marking.txt", markingDir, dataDir + "/marking.zip",
                "http://api.lego.example/v1/coke"));
        assertEquals(2, collected("coke").size());
        assertFalse(new File(markingDir).exists());
    }
}
