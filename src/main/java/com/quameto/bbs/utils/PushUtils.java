/*
 * Marks a URL or a request parameter map as coming from a push.
 */
package com.quameto.bbs.utils;

import android.text.TextUtils;

import java.util.Map;

public class PushUtils {


    private PushUtils() {
    }

    public static String addPushParam(String url, boolean fromPush) {

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // A URL that is already marked is returned unchanged, so the parameter is never added
        // twice.
        if (url.contains("frompush=1")) {
            return url;
        }

        String string = url;
        // A false flag returns the URL unchanged; otherwise, for example, "a?x=1" becomes
        // "a?x=1&frompush=1" and "a" becomes "a?frompush=1".
        if (fromPush) {
            if (url.contains("?")) {
                string = url + "&frompush=1";
            } else {
                string = url + "?frompush=1";
            }
        }

        return string;
    }

    public static void addPushParam(Map<String, String> params, boolean formpush) {

        // A null map or a false flag leaves params untouched; true overwrites any existing
        // frompush entry.
        if (params == null) {
            return;
        }

        if (formpush) {
            params.put("frompush", "1");
        }
    }
}
