/*
 * Two Robolectric tests of the logging library's settings. The first checks the defaults on fresh
 * preferences, writes a string and a flag through PreferenceUtils and ActionLogSettings, and reads
 * them back through the library and then directly from SharedPreferences. The second sets a wap
 * APN name and the JVM proxy properties, then checks that NetworkProxy puts that host and port on
 * a request as its default proxy.
 */
package com.alnolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.testing.AppTest;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The logging library's settings go through its own SharedPreferencesProvider.
 */
@Config(application = Application.class)
public class PreferenceUtilsTest extends AppTest {

    @Test
    public void stringsAndFlagsRoundTripThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // Relies on each test getting fresh preferences, so the default comes back and the flag
        // reads false.
        assertEquals("none", PreferenceUtils.getString(context, "lego_cityid", "none"));
        assertFalse(ActionLogSettings.isSingleActionLog(context));

        PreferenceUtils.putString(context, "lego_cityid", "1");
        ActionLogSettings.setSingleActionLog(context, true);

        assertEquals("1", PreferenceUtils.getString(context, "lego_cityid", "none"));
        assertTrue(ActionLogSettings.isSingleActionLog(context));
        // The direct read bypasses the library and shows where the value is actually stored.
        assertEquals("1", context.getSharedPreferences("", Context.MODE_PRIVATE).getString("lego_cityid", null));
    }

    @Test
    public void aWapApnSendsRequestsThroughTheCarriersProxy() {
        // The APN name and system properties are process-wide, so the finally block resets them to
        // keep later tests off the proxy.
        HttpRequestExecutor.setApnName("cmwap");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "80");
        try {
            HttpPost post = new HttpPost("http://api.lego.example/v1/coke");
            NetworkProxy.applyProxy(post);
            // The "80" property is expected as the int port 80 in the HttpHost.
            assertEquals(new HttpHost("127.0.0.1", 80), post.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
        } finally {
            HttpRequestExecutor.setApnName("");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
