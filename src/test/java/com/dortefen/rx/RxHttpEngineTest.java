/*
 * Sets up the Rx HTTP engine the way the app does and checks its round trips against the echo
 * endpoint. setUp gives the shadow connectivity manager named networks, configures an OkHttp
 * client and a header provider, and initializes the engine once per process. run subscribes a
 * request and pumps the main looper until a value or an error arrives. The tests cover a GET, a
 * form POST, and an error status reaching onError.
 */
package com.dortefen.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.exception.QuametoException;
import com.bj58.android.common.utils.UtilsHttp;
import com.bj58.android.http.RxHttpWrapper;
import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.RequestBuilder;
import com.dortefen.commoncode.network.rx.call.okhttp.OkHttpExecutor;
import com.dortefen.commoncode.network.rx.parser.AbstractJsonParser;
import com.dortefen.commoncode.network.toolbox.HeaderProvider;
import com.dortefen.weizhang.testing.AppTest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import rx.observers.TestSubscriber;

/**
 * The Rx HTTP engine as Application.initNetworkServices sets it up: a request built on the
 * engine goes out with the header provider's headers, its JSON comes back parsed, and an HTTP
 * error reaches the subscriber's error path.
 */
@Config(application = Application.class)
public class RxHttpEngineTest extends AppTest {

    /**
     * The endpoint answers with the method, query, form and headers it received; a status
     * parameter makes it answer with that HTTP status, as the 503 test relies on.
     */
    private static final String ECHO = "https://api.app.example/engine/echo";

    /** The engine's JSON parser, giving the parsed object. */
    private static class JsonObjectParser extends AbstractJsonParser<JSONObject> {
        /**
         * parse declares no checked exception, so malformed JSON is wrapped in an
         * IllegalStateException.
         */
        @Override
        public JSONObject parse(String source) {
            try {
                return new JSONObject(source);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A device's networks carry type names (the common headers read them); Robolectric's
        // default ones have none, so the host gets named mobile and Wi-Fi networks, Wi-Fi active.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        String[] names = {"MOBILE", "WIFI"};
        // TYPE_MOBILE and TYPE_WIFI index the names array: type 0 gets "MOBILE" and type 1 gets
        // "WIFI". Each pass replaces the active network, so Wi-Fi, set last, stays active.
        for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            // newInstance takes no type name, so the private mTypeName field is set by reflection.
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            connectivity.setActiveNetworkInfo(info);
        }
        UtilsToolsParam.init(app, 760, "7.6.0", "58585858", null, null);
        // Connection failures are not retried, and connecting, reading and writing each time out
        // after 15 seconds.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false)
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // The header provider adds Connection: close to the common headers for every URL; the
        // first test sees it echoed under the lowercase name.
        RequestBuilder builder = new RequestBuilder(app).setHeaderProvider(new HeaderProvider() {
            @Override
            public Map<String, String> getHeaders(String url) {
                Map<String, String> commHeader = UtilsHttp.getFilterCommonHeader(url);
                commHeader.put("Connection", "close");
                return commHeader;
            }
        });
        // The client is handed to OkHttpExecutor through a static setter, not through the
        // RequestBuilder.
        OkHttpExecutor.setClient(client);
        try {
            // Only the first setUp in a process installs its builder; later calls hit the caught
            // exception, so changes here may not apply once another test has initialized the
            // engine.
            RxHttpEngine.init(builder.build());
        } catch (IllegalStateException alreadySet) {
            // The engine is set once per process; an earlier test of this sandbox set it.
        }
    }

    /**
     * Waits up to 500 rounds, each idling the main looper 10 ms and sleeping 10 ms, so at least
     * about 5 seconds pass before giving up. It returns the subscriber even if nothing arrived,
     * and the caller's assertions then fail.
     */
    private static <T> TestSubscriber<T> run(Request2<T> request) {
        TestSubscriber<T> subscriber = new TestSubscriber<T>();
        RxHttpWrapper.toObservable(request).subscribe(subscriber);
        for (int i = 0; i < 500 && subscriber.getOnNextEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return subscriber;
    }

    /**
     * Builds a one-entry mutable map for setParams.
     */
    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }

    @Test
    public void aRequestGoesOutAndItsJsonComesBackParsed() throws Exception {
        // Method 0 goes out as a GET, as the echoed method confirms.
        TestSubscriber<JSONObject> subscriber = run(new Request2<JSONObject>().setUrl(ECHO).setMethod(0)
                .setParser(new JsonObjectParser()).setParams(params("cityid", "1")));

        subscriber.assertNoErrors();
        JSONObject echo = subscriber.getOnNextEvents().get(0);
        assertEquals("GET", echo.getString("method"));
        assertEquals("1", echo.getJSONObject("query").getString("cityid"));
        // The os header comes from the common headers, not from this request.
        assertEquals("android", echo.getJSONObject("headers").getString("os"));
        assertEquals("close", echo.getJSONObject("headers").getString("connection"));
        // The server's own log confirms the query parameter arrived, independent of the echoed
        // body.
        assertEquals("1", server.log().last("/engine/echo").query.get("cityid"));
    }

    @Test
    public void aPostSendsTheParametersAsAForm() throws Exception {
        // Method 1 is sent as a POST.
        TestSubscriber<JSONObject> subscriber = run(new Request2<JSONObject>().setUrl(ECHO).setMethod(1)
                .setParser(new JsonObjectParser()).setParams(params("plate", "京A12345")));

        JSONObject echo = subscriber.getOnNextEvents().get(0);
        assertEquals("POST", echo.getString("method"));
        // The parameter arrives in the form body, Chinese plate characters intact, and the empty
        // query shows it was not also put on the URL.
        assertEquals("京A12345", echo.getJSONObject("form").getString("plate"));
        assertTrue(echo.getJSONObject("query").length() == 0);
    }

    @Test
    public void anHttpErrorReachesTheErrorPath() {
        // The status parameter makes the echo endpoint answer 503.
        TestSubscriber<JSONObject> subscriber = run(new Request2<JSONObject>().setUrl(ECHO).setMethod(0)
                .setParser(new JsonObjectParser()).setParams(params("status", "503")));

        subscriber.assertNoValues();
        assertEquals(1, subscriber.getOnErrorEvents().size());
        assertTrue(subscriber.getOnErrorEvents().get(0) instanceof QuametoException);
        // Exactly one logged request means the error came from one attempt, with no retries.
        assertEquals(1, server.log().find("api.app.example", "/engine/echo").size());
    }
}
