/*
 * Splits a URL string into scheme, host, path, query parameters and fragment, and rebuilds a URL
 * from those parts. The constructor first turns backslashes into slashes before any '?' or '#'. It
 * then finds the first ':' and passes that index to each part parser, which scans the raw string
 * from there. Parameters keep insertion order. putParam changes them and clears the cached string,
 * so toString rebuilds it with buildQuery, while getUrl always rebuilds with URL encoding.
 */
package com.dortefen.commoncode.network.toolbox;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlParser {
    private String scheme;
    private String host;
    private String path;
    /**
     * Keeps insertion order, so rebuilt queries list parameters as they were parsed; a key given
     * twice keeps its first position and takes its last value.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    private String fragment;

    /**
     * Holds the normalized input until putParam clears it; toString then recomputes the string and
     * caches it again.
     */
    private String normalizedUrl;

    public UrlParser() {
    }

    public UrlParser(String url) {
        // An empty URL leaves every field null except params, which stays empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String raw = normalize(url);
        normalizedUrl = raw;
        // The first ':' anywhere counts as the end of the scheme, so in a scheme-less /p?t=1:2 it
        // lands inside the query. With no colon the index is -1, and the part parsers scan from
        // the start of the string.
        int index = indexOfColon(raw);
        scheme = substringBeforeQuery(raw, index);
        host = parseHost(raw, index);
        path = parsePath(raw, index);
        params = parseParams(raw, index);
        fragment = parseFragment(raw, index);
    }

    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        char[] urlChars = url.toCharArray();
        int len = urlChars.length;
        for (int i = 0; i < len; ++i) {
            char c = urlChars[i];
            if (c == '#' || c == '?') {
                break;
            }
            if (c == '\\') {
                urlChars[i] = '/';
            }
        }
        return new String(urlChars);
    }

    /**
     * Returns the text before the colon, or null when there is no colon.
     */
    private String substringBeforeQuery(String raw, int colonIndex) {
        if (colonIndex == -1) {
            return null;
        }
        return raw.substring(0, colonIndex);
    }

    /**
     * An empty scheme gives an empty string whatever the other parts hold. StringBuilder appends a
     * null host or path as the text "null".
     */
    public static String build(String scheme, String host, String path, String query, String fragment) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(scheme)) {
            return builder.toString();
        }
        builder.append(scheme);
        builder.append("://");
        builder.append(host);
        builder.append(path);
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(fragment)) {
            return builder.toString();
        }
        if (!TextUtils.isEmpty(query) || TextUtils.isEmpty(fragment)) {
            builder = builder.append("?").append(query);
            if (TextUtils.isEmpty(fragment)) {
                return builder.toString();
            } else {
                return builder.append("#").append(fragment).toString();
            }
        } else {
            return builder.append("?#").append(fragment).toString();
        }
    }

    private int indexOfColon(String raw) {
        return raw.indexOf(':');
    }

    private String parseHost(String raw, int index) {
        int rawLength = raw.length();
        if (!(rawLength > index + 2 && raw.charAt(index + 1) == '/'
                && raw.charAt(index + 2) == '/')) {
            return null;
        }
        int pathBegin = index + 3;
        int i = pathBegin;
        while (i < rawLength) {
            char pathCh = raw.charAt(i);
            if (pathCh == '#' || pathCh == '/' || pathCh == '?') {
                break;
            }
            ++i;
        }
        return raw.substring(pathBegin, i);
    }

    private String parsePath(String raw, int index) {
        // Null when the colon is last or is followed by something other than '/', as in mailto:x.
        if (index > -1 && (index + 1 == raw.length() || raw.charAt(index + 1) != '/')) {
            return null;
        }
        int pathBegin;
        int rawLength = raw.length();
        if (rawLength > index + 2 && raw.charAt(index + 1) == '/'
                && raw.charAt(index + 2) == '/') {
            pathBegin = index + 3;
            int i = pathBegin;
            while (i < rawLength) {
                char pathCh = raw.charAt(i);
                if (pathCh == '#') {
                    return "";
                } else if (pathCh == '/') {
                    break;
                } else if (pathCh == '?') {
                    return "";
                }
                ++i;
            }
        } else {
            // Without "//" the path starts right after the colon, or at index 0 when there is
            // none: file:/tmp gives /tmp, and the colon-free /p?x gives /p.
            pathBegin = index + 1;
        }

        int i = pathBegin;
        while (i < rawLength) {
            char pathCh = raw.charAt(i);
            if (pathCh == '#' || pathCh == '?') {
                break;
            }
            ++i;
        }
        return raw.substring(pathBegin, i);
    }

    private String parseQuery(String raw, int offset) {
        int indexQuery = raw.indexOf('?', offset);
        if (indexQuery == -1) {
            return null;
        }
        int indexFragment = indexOfHash(raw, offset);
        if (indexFragment == -1) {
            return raw.substring(indexQuery + 1);
        }
        if (indexFragment < indexQuery) {
            return null;
        }
        return raw.substring(indexQuery + 1, indexFragment);
    }

    /**
     * Splits on '&' and then on '='. A pair without a value, such as a or a=, maps to null, and
     * a=b=c is dropped. An empty pair becomes the empty key with a null value. Values are kept as
     * written, with no percent-decoding.
     */
    private LinkedHashMap<String, String> parseParams(String raw, int index) {
        String query = parseQuery(raw, index);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (query == null) {
            return params;
        }
        String[] pairs = query.split("\\&");
        if (pairs != null && pairs.length != 0) {
            for (String pair : pairs) {
                String[] kv = pair.split("\\=");
                if ((kv == null || kv.length == 0 || kv.length > 2)) {
                    continue;
                }
                if (kv.length == 1) {
                    params.put(kv[0], null);
                } else {
                    params.put(kv[0], kv[1]);
                }
            }
        }
        return params;
    }

    private int indexOfHash(String raw, int offset) {
        return raw.indexOf('#', offset);
    }

    /**
     * Takes everything after the first '#' found at or after the colon, so a trailing '#' gives an
     * empty fragment rather than null.
     */
    private String parseFragment(String raw, int index) {
        int indexFragment = indexOfHash(raw, index);
        if (indexFragment == -1) {
            return null;
        }
        return raw.substring(indexFragment + 1);
    }

    /**
     * Always rebuilds from the parts and form-encodes keys and values in UTF-8 through
     * URLEncodedUtils, bypassing the string that toString caches; with no parameters the query is
     * empty and no '?' is added.
     */
    public String getUrl() {
        String query = encodeParams();
        return build(scheme, host, path, query, fragment);
    }

    /**
     * Clearing normalizedUrl makes the next toString rebuild from the parts instead of returning
     * the old string; a key that already exists keeps its position.
     */
    public void putParam(String key, String value) {
        params.put(key, value);
        normalizedUrl = null;
    }

    public String encodeParams() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return URLEncodedUtils.format(pairs, "UTF-8");
    }

    /**
     * Joins unencoded k=v pairs with '&'. Empty keys are skipped, and null or empty values give
     * k=, so {a:1, b:null, "":x} gives a=1&b=.
     */
    public String buildQuery() {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (TextUtils.isEmpty(e.getKey())) {
                continue;
            }
            if (TextUtils.isEmpty(e.getValue())) {
                builder.append(e.getKey()).append("=");
            } else {
                builder.append(e.getKey()).append("=").append(e.getValue());
            }
            builder.append("&");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Returns the normalized input as long as putParam has not run since parsing. Otherwise,
        // or after the no-argument constructor, it rebuilds with buildQuery and caches the result,
        // and only the next putParam clears that cache.
        if (normalizedUrl == null) {
            normalizedUrl = build(scheme, host, path, buildQuery(), fragment);
        }
        return normalizedUrl;
    }
}
