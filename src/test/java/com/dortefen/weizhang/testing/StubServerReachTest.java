/*
 * Checks that each of the three HTTP client libraries the app uses (OkHttp, HttpURLConnection and
 * Apache HttpClient) reaches the stub server from inside Robolectric, once over http and once over
 * https, under several of the app's host names. Each test fetches /__stub/health, expects status
 * 200 and passes the body to assertHealth. assertHealth parses the JSON and compares its status,
 * host and scheme fields with the host and protocol taken from the requested URL. Each test then
 * checks the log of the inherited server field.
 */
package com.dortefen.weizhang.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubserver.Json;

/**
 * The app's servers are reached by their names, over http and https, through the three HTTP
 * clients the app uses, from inside Robolectric: the names resolve to the backend stand-in
 * (hosts file) and its certificate is trusted (trust store).
 */
@Config(application = android.app.Application.class)
public class StubServerReachTest extends AppTest {

    /**
     * The unchecked cast holds only when the body is a JSON object. A request routed to the wrong
     * name or over the wrong scheme fails on the host or scheme field, even when the status is
     * "ok".
     */
    private void assertHealth(String body, String host, String scheme) {
        @SuppressWarnings("unchecked")
        Map<String, Object> health = (Map<String, Object>) Json.parse(body);
        assertEquals("ok", health.get("status"));
        assertEquals(host, health.get("host"));
        assertEquals(scheme, health.get("scheme"));
    }

    @Test
    public void okHttpReachesTheStandInOverHttpAndHttps() throws Exception {
        OkHttpClient client = new OkHttpClient();
        for (String url : new String[] {"http://api.prod.example/__stub/health", "https://api.app.example/__stub/health"}) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
                assertHealth(response.body().string(), new URL(url).getHost(), new URL(url).getProtocol());
            }
        }
        // There is one logged request per URL in the loop, so the log must hold nothing else from
        // this test.
        assertEquals(2, server.log().all().size());
    }

    @Test
    public void httpUrlConnectionReachesTheStandInOverHttpAndHttps() throws Exception {
        for (String url : new String[] {"http://paycenter.example/__stub/health", "https://payments.example/__stub/health"}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                assertHealth(scanner.useDelimiter("\\A").next(), new URL(url).getHost(), new URL(url).getProtocol());
            }
        }
        // Only the https request went to payments.example, so exactly one log entry matches that
        // host and path.
        assertEquals(1, server.log().find("payments.example", "/__stub/health").size());
    }

    @Test
    public void apacheHttpClientReachesTheStandInOverHttpAndHttps() throws Exception {
        DefaultHttpClient client = new DefaultHttpClient();
        for (String url : new String[] {"http://api.lego.example/__stub/health", "https://collector.example/__stub/health"}) {
            HttpResponse response = client.execute(new HttpGet(url));
            assertEquals(200, response.getStatusLine().getStatusCode());
            assertHealth(EntityUtils.toString(response.getEntity(), "UTF-8"), new URL(url).getHost(), new URL(url).getProtocol());
        }
        // The https URL is fetched second, so the last health request in the log carries scheme
        // https.
        assertTrue(server.log().last("/__stub/health").scheme.equals("https"));
    }
}
