/*
 * Describes one HTTP call. Fluent setters collect the URL, form parameters, file parts, a response
 * converter and a callback, and each setter returns the same instance so calls can be chained.
 * Adding a file part switches the request to multipart. buildEntity must run after all parameters
 * and files are added; it turns them into an HttpEntity, which getEntity and getContentType then
 * expose. parseResponse decodes the raw body with the charset named in the response headers,
 * passes the text to the converter and wraps the outcome as a Response.
 */
package com.dortefen.lego.http;

import com.dortefen.lego.utils.Logger2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

public class HttpRequest2<T> {

    private int timeoutMs = 30000;
    private int retryCount = 3;

    private String url;

    private Map<String, String> headers;
    private Map<String, String> params;

    private List<FilePart> parts;
    private File file;
    private HttpEntity entity;

    private boolean multipart = false;

    /**
     * Scans the Content-Type parameters that follow the media type (index 1 onward) for an exact,
     * case-sensitive "charset" key. For "text/html; charset=GBK" the second piece trims to
     * "charset=GBK", so "GBK" is returned. Falls back to firstValue when the header or the key is
     * absent; headers itself must not be null.
     */
    public static String getCharset(Map<String, String> headers, String firstValue) {
        String contentTypeValue = headers.get("Content-Type");
        if (contentTypeValue != null) {
            String[] params = contentTypeValue.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return firstValue;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest2<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public List<FilePart> getParts() {
        return parts;
    }

    public File getFile() {
        return file;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    private Converter<T> parser;
    private Callback<T> callback;

    public Callback<T> getCallback() {
        return callback;
    }

    public static interface Callback<T> {

        void onSuccess(T t);

        void onFailure(Exception e);
    }

    public HttpRequest2<T> setParser(Converter<T> parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequest2<T> setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest2<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Creates the list on first use and flags the request as multipart, which sends buildEntity
     * down its multipart branch.
     */
    private void addPart(FilePart part) {
        if (parts == null) {
            parts = new ArrayList<FilePart>();
        }
        parts.add(part);
        multipart = true;
    }

    public HttpRequest2<T> addFile(String key, File f) {
        addPart(new FilePart(key, f));
        return this;
    }

    /**
     * The map is created even when p is null, so getParams is non-null after any call; a repeated
     * key keeps the latest value.
     */
    public HttpRequest2<T> addParams(Map<String, String> p) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (p != null) {
            params.putAll(p);
        }
        return this;
    }

    /**
     * The charset defaults to UTF-8 when the headers name none. Without a converter the result is
     * a success carrying null. Any exception, including an unknown charset name, becomes an error
     * Response instead of propagating.
     */
    public Response<T> parseResponse(byte[] data, Map<String, String> headers) {
        try {
            String result = new String(data, getCharset(headers, "UTF-8"));
            T t = null;
            if (parser != null) {
                t = parser.convert(result);
            }
            return Response.success(t);
        } catch (Exception e) {
            return Response.error(e);
        }

    }

    /**
     * A raw file takes precedence over multipart and is sent as application/octet-stream.
     * Otherwise the string params go in first as UTF-8 text/plain parts, skipping null values and
     * any that fail to encode, followed by the file parts. With neither, the method returns early
     * and any entity built earlier is kept.
     */
    public void buildEntity() {
        HttpEntity entity = null;
        if (getFile() != null) {
            entity = new FileEntity(getFile(), "application/octet-stream");
        } else if (isMultipart()) {
            MultipartEntity multipartEntity = new MultipartEntity();
            Map<String, String> params = getParams();
            if (params != null && !params.isEmpty()) {
                Charset utf8 = Charset.forName("utf-8");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        try {
                            multipartEntity.addPart(
                                    new StringBody(entry.getKey(), entry.getValue(), "text/plain", utf8));
                        } catch (UnsupportedEncodingException e) {
                            Logger2.error(e, "Request", "createMultipartIfNeed UnsupportedEncodingException");
                        }
                    }
                }
            }
            List<FilePart> filePartList = getParts();
            if (filePartList != null && !filePartList.isEmpty()) {
                for (FilePart part : filePartList) {
                    multipartEntity.addPart(part);
                }
            }
            entity = multipartEntity;
        } else {
            return;
        }
        this.entity = entity;
    }

    public byte[] getBody() {
        return null;
    }

    /**
     * Until buildEntity has produced an entity, a URL-encoded form type in UTF-8 is assumed.
     */
    public String getContentType() {
        if (entity != null) {
            return entity.getContentType().getValue();
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }


}
