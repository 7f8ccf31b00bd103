package com.dortefen.lego.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.dortefen.lego.http.MultipartEntity;
import com.dortefen.lego.http.StringBody;
import com.dortefen.lego.log.LegoStorage;
import com.dortefen.weizhang.testing.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Request;

/**
 * Action logging, the car-market stack (com.dortefen.lego): ActionLog writes through its own
 * send-and-write service once the app's logging is initialized; a connectivity change sends the
 * zipped logs to the collector.
 */
@Config(application = Application.class)
public class LegoActionLogTest extends AppTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UtilsToolsParam.init(app, 760, "7.6.0", "58585858", null, null);
        LegoStorage.getParamCache().clear();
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

    private File markingLog() {
        return new File(LegoStorage.getLegoDir(app), "marking.txt");
    }

    @Test
    public void analyticsEventsAreWrittenAndSentOnConnectivityChange() throws Exception {
        com.alnolin.clientlog.LegoLogManager.getInstance(app).initialize("weizhangchaxunalpha", "dev1", "31",
                "58585858", "7.6.0", "39.9", "116.4", "1", "");
        AnalyticsUtils.reportEventWithValue("Type", "ListPrice", "7");
        runStartedServices();
        assertTrue(markingLog().isFile());
        assertTrue(LegoLogManager.hasLog(app));

        new LegoRecevier().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedServices();

        Request upload = server.log().find("collector.example", "/v1/coke").get(0);
        assertEquals("dev1", upload.param("lego_devid"));
        assertEquals("android", upload.param("lego_os"));
        List<Map<String, Object>> lines = server.store("actionlog").where("host", "collector.example");
        assertEquals(1, lines.size());
        String line = (String) lines.get(0).get("line");
        assertTrue(line, line.contains("\u0001Type\u0001ListPrice\u0001"));
        assertTrue(line, line.contains("\"param\":\"7\""));
        assertFalse(markingLog().exists());
        assertFalse(LegoLogManager.hasLog(app));
        assertFalse(LegoLogManager.isSendDue(app));
    }

    @Test
    public void aTextPartDeclaresTheCharsetItIsEncodedIn() throws Exception {
        MultipartEntity entity = new MultipartEntity();
        entity.addPart(new StringBody("city", "北京", "text/plain", Charset.forName("GBK")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertTrue(out.toString("ISO-8859-1").contains("Content-Type: text/plain; charset=GBK\r\n"));
    }

    @Test
    public void withoutTheAppsLogSetupNothingIsWritten() throws Exception {
        AnalyticsUtils.reportEventWithValue("Type", "Picture");
        runStartedServices();
        assertFalse(markingLog().exists());
    }

    @Test
    public void losingTheNetworkCancelsTheAlarmAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new LegoRecevier().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LegoReportStrategyService.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("state", -1));
        runStartedServices();
        assertTrue(server.log().all().isEmpty());
    }
}
