/*
 * Static helpers for the response path: detecting and unwrapping gzip, flattening OkHttp headers
 * into a map with lowercase keys, splitting that map's set-cookie entry back into cookies, and
 * reading a stream into a byte array with or without an OomCollector check. parseHeaders joins
 * repeated set-cookie values with '>' and parseCookies splits on that same character, so the two
 * must change together.
 */
package com.dortefen.commoncode.network.rx.util;

import com.dortefen.commoncode.network.oom.OomCollector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class NetworkUtils {

    public static InputStream maybeGunzip(InputStream stream, Map<String, String> headers) throws IOException {
        // The instanceof test keeps a stream that is already a GZIPInputStream from being wrapped
        // a second time.
        if (isGzipEncoded(headers) && !(stream instanceof GZIPInputStream)) {
            return new GZIPInputStream(stream);
        } else {
            return stream;
        }
    }

    public static List<Cookie> parseCookies(Map<String, String> headers) {
        // Stays null, not an empty list, when there is no set-cookie entry. The key is lowercase,
        // so the map must come from parseHeaders.
        List<Cookie> cookies = null;
        String[] cookieArray;
        String cookiesStr = headers.get("set-cookie");
        if (cookiesStr != null) {
            cookieArray = cookiesStr.split(">");
            cookies = new ArrayList<Cookie>();
            for (String str : cookieArray) {
                // Each piece yields one cookie from its first name=value pair, with optional
                // quotes removed; for example, sid="abc"; Path=/ gives name sid and value abc, and
                // the attributes after it are ignored.
                Pattern p = Pattern.compile("([^=]+)=\"?([^\\;\"]*)\"?;?\\s?");
                Matcher m = p.matcher(str);
                if (m.find()) {
                    String name = m.group(1);
                    String value = m.group(2);
                    cookies.add(new BasicClientCookie(name, value));
                }
            }
        }
        return cookies;
    }

    public static Map<String, String> parseHeaders(Headers headers) {
        Map<String, String> headerMap = new HashMap<String, String>();
        if (headers == null) {
            return headerMap;
        }
        // Keys are lowercased, so every lookup elsewhere must use lowercase names. A repeated
        // header other than set-cookie keeps its first value, because the stored value is put back
        // unchanged.
        for (int i = 0, len = headers.size(); i < len; i++) {
            String key = headers.name(i).toLowerCase();
            String value = headerMap.get(key);
            if (value == null) {
                value = headers.value(i);
            } else if ("set-cookie".equals(key)) {
                // Repeated set-cookie headers are joined with '>'
                value = String.format("%s>%s", value, headers.value(i));
            }
            headerMap.put(key, value);
        }
        return headerMap;
    }

    /**
     * Reads the contents of InputStream into a byte[].
     */
    public static byte[] readFully(InputStream in) throws IOException {
        // A null stream gives an empty array rather than an error.
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = null;
        try {
            bytes = new ByteArrayOutputStream(8192);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                bytes.write(buffer, 0, count);
            }
            bytes.flush();
            return bytes.toByteArray();
        } finally {
            if (bytes != null) {
                bytes.close();
            }
        }
    }

    public static byte[] readFullyLimited(InputStream in, OomCollector collector) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = null;
        try {
            bytes = new ByteArrayOutputStream(8192);
            byte[] buffer = new byte[8192];
            int count;
            // Each chunk is read before the check, so when checkThreshold returns true for the
            // total that includes that chunk, the chunk is dropped and the result holds only the
            // bytes before it. A null collector reads to the end.
            while ((count = in.read(buffer, 0, buffer.length)) != -1
                    && (collector == null || !collector.checkThreshold(bytes.size() + count))) {
                bytes.write(buffer, 0, count);
            }
            bytes.flush();
            return bytes.toByteArray();
        } finally {
            if (bytes != null) {
                bytes.close();
            }
        }
    }

    /**
     * Matches any content-encoding value that contains "gzip"; the key must be lowercase, as
     * parseHeaders stores it.
     */
    public static boolean isGzipEncoded(Map<String, String> resHeaders) {
        boolean ret = false;
        String contentEnc = null;
        if (resHeaders != null) {
            contentEnc = resHeaders.get("content-encoding");
        }
        if (contentEnc != null && contentEnc.contains("gzip")) {
            ret = true;
        }
        return ret;
    }
}
