/*
 * Builds request URLs for three backend hosts and caches the device's WebView user-agent string.
 * Each host method picks its test host when UtilsEnv.CURRENT_SERVER_ENV is "test", its dev host
 * when it is "dev", and the production host for any other value, including null. appendQueryParams
 * adds a map of query pairs to a URL, and buildApiUrl applies it to a getApiUrl result.
 */
package com.bj58.android.buycar.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bj58.android.common.utils.UtilsEnv;

import java.util.Map;

public class ApiUrls {
    /**
     * Holds the cached user agent; null or empty means it has not been fetched yet, so
     * getUserAgent tries again.
     */
    private static String userAgent;
    public static String getUserAgent(Context context) {
        if (userAgent == null || "".equals(userAgent)) {
            try {
                // A throwaway WebView is created only to read its default user-agent string, then
                // destroyed.
                WebView webView = new WebView(context);
                userAgent = webView.getSettings().getUserAgentString();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // If the lookup failed, the cache becomes "", which still counts as unset, so the
                // next call retries.
                if (userAgent == null){
                    userAgent = "";
                }
            }
        }
        return userAgent;
    }
    public static String getApiUrl(String api) {
        String url = "https://api.app.example/";
        if (isTestEnv()) {
            url = "https://api-test.app.example/";
        } else {
            if (isDevEnv()) {
                url = "https://api-dev.app.example/";
            }
        }
        url = url + api + "/";
        return url;
    }

    public static String buildApiUrl(String api, Map<String, String> params) {
        return appendQueryParams(getApiUrl(api), params);
    }

    public static String getRichmanUrl(String api, boolean isApi) {
        String url = "https://rewards.app.example/";
        if (isTestEnv()) {
            url = "https://rewards-test.app.example/";
        } else {
            if (isDevEnv()) {
                url = "https://rewards-dev.app.example/";
            }
        }

        // With isApi the name goes under "api/", as in ".../api/banadplus"; otherwise it becomes a
        // page path with "?mobile=android" appended.
        if (isApi) {
            url = url + "api/" + api;
        } else {
            url = url + api + "?mobile=android";
        }

        return url;
    }

    public static boolean isTestEnv() {
        TextUtils.isEmpty(UtilsEnv.CURRENT_SERVER_ENV);
        return "test".equals(UtilsEnv.CURRENT_SERVER_ENV);
    }

    public static String getGoucheUrl(String api) {
        String url = "https://cars.app.example/";
        if (isTestEnv()) {
            url = "https://cars-test.app.example/";
        } else {
            if (isDevEnv()) {
                url = "https://cars-dev.app.example/";
            }
        }

        return url + api + "/";
    }

    public static String appendQueryParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url)
            .buildUpon();
        // params must be non-null; pairs are appended in the map's key order, and Uri.Builder
        // encodes each key and value.
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.toString();
    }

    public static boolean isDevEnv() {
        TextUtils.isEmpty(UtilsEnv.CURRENT_SERVER_ENV);
        return "dev".equals(UtilsEnv.CURRENT_SERVER_ENV);
    }
}
