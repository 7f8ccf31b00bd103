/*
 * Builds query strings on top of android.net.Uri.
 */
package com.dortefen.commoncode.network.rx.util;

import android.net.Uri;

import java.util.Map;

public class UrlUtils {

    /**
     * 把参数编码后拼到 url 的查询串上 (url 已有查询串时接在后面)
     */
    public static String appendParams(String url, Map<String, String> params) {
        // A null or empty map returns the url unchanged, without reparsing it.
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // appendQueryParameter encodes key and value. A null value is sent as an empty one, so
            // q maps to "q=" with nothing after it.
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
