/*
 * Carries one request's settings from the caller to RequestHelper, which turns them into an OkHttp
 * request. The map getters drop entries with empty keys before returning.
 */
package com.dortefen.commoncode.network.rx;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.parser.ResponseParser;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络请求
 */
public class Request2<T> {

    private String url;
    private long timeoutMs = 0L;
    private int retryCount = 0;
    private boolean multipart = false;
    private Map<String, String> headers;
    /**
     * Filled by addParam. RequestHelper sends each entry as an HTTP header, and a resumable
     * request also stores Accept-Encoding and Range here.
     */
    private Map<String, String> params;
    //支持断点续传
    private boolean resumable = false;
    // 断点续传的文件
    private File downloadFile;
    // 返回解析器
    private ResponseParser<T> parser;
    // 进度回调
    private ProgressCallback progressCallback;
    private int method = 0;
    private List<FormPart> formParts;
    private File cacheFile;
    private int maxRetries = 3;
    /**
     * Stored by buildRequest on the first build, so later builds keep the URL and query string
     * worked out then, even if url or the header map changes.
     */
    private String fullUrl;

    /**
     * Removes entries whose key is null or empty from the stored map itself, so the removal
     * sticks. A null or empty map is returned as it is.
     */
    private Map<String, String> removeEmptyKeys(Map<String, String> map) {
        if (map == null || map.isEmpty())
            return map;
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next().getKey())) {
                it.remove();
            }
        }
        return map;
    }

    public int getMethod() {
        return method;
    }

    public Request2<T> setMethod(int methodParam) {
        method = methodParam;
        return this;
    }

    public Request2<T> setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public Request2<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public Request2<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Creates the map on first use. A repeated key replaces the earlier value, which is how Range
     * is refreshed on each build.
     */
    public Request2<T> addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * 请求参数, 与 addHeaders 同入一处: GET 时拼在 URL 上, 其余方法放进表单
     */
    public Request2<T> setParams(Map<String, String> params) {
        return addHeaders(params);
    }

    /**
     * Merges into the stored map, so later values win for the same key. A null argument still
     * leaves an empty map behind.
     */
    public Request2<T> addHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        if (headers != null)
            this.headers.putAll(headers);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }


    public long getTimeoutMs() {
        return timeoutMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Map<String, String> getParams() {
        return removeEmptyKeys(params);
    }

    public Map<String, String> getHeaders() {
        return removeEmptyKeys(headers);
    }

    public ResponseParser<T> getParser() {
        return parser;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public List<FormPart> getFormParts() {
        return formParts;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public boolean isResumable() {
        return resumable;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public String getFullUrl() {
        return fullUrl;
    }
}
