/*
 * Holds the details of one oversized or failed allocation: the request URL and headers, the
 * requested byte count, the free memory at that time and the threshold. OomCollector fills it and
 * OomReporter passes it on.
 */
package com.dortefen.commoncode.network.oom;

import java.util.Map;

public class OomReport {
    public String url;
    public long requestedBytes;
    public long freeMemory;
    public long threshold;
    public Map<String, String> headers;

    OomReport(String url) {
        this.url = url;
    }

    protected void setMemory(long expect, long free) {
        this.requestedBytes = expect;
        this.freeMemory = free;
    }

    /**
     * Each number is parsed in its own try, so a bad expect such as "12x" leaves requestedBytes
     * unchanged while a valid free value is still stored.
     */
    protected void parseMemory(String expect, String free) {
        try {
            requestedBytes = Long.parseLong(expect);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            freeMemory = Long.parseLong(free);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

}
