// Part of the backend stand-in (stubs/server): one request as received, kept in the request
// log. Query and form parameters are decoded (url-encoded and multipart text parts); file parts
// of a multipart body are in files().
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    public final String scheme;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, byte[]> files;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    Request(String method, String scheme, String host, String path, String rawQuery,
            Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
        this.query = Collections.unmodifiableMap(decode(rawQuery));
        Map<String, String> formParams = new LinkedHashMap<String, String>();
        Map<String, byte[]> fileParts = new LinkedHashMap<String, byte[]>();
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            formParams.putAll(decode(new String(body, StandardCharsets.UTF_8)));
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            // The boundary is the rest of the header after "boundary=", with quotes removed.
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), formParams, fileParts);
        }
        this.form = Collections.unmodifiableMap(formParams);
        this.files = Collections.unmodifiableMap(fileParts);
    }

    /** A parameter from the form, else from the query string; null when absent. */
    public String param(String name) {
        String value = form.get(name);
        return value != null ? value : query.get(name);
    }

    /** A header, matched without regard to case; null when absent. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            // Only the first value of the first matching header name is returned.
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body parsed as JSON (see Json). */
    public Object bodyJson() {
        return Json.parse(bodyText());
    }

    static Map<String, String> decode(String encoded) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A pair whose percent escape cannot be decoded is kept raw as the key with an
                // empty value: "a=%zz" gives the key "a=%zz".
                params.put(pair, "");
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + (query.isEmpty() ? "" : " query=" + query)
                + (form.isEmpty() ? "" : " form=" + form);
    }
}
