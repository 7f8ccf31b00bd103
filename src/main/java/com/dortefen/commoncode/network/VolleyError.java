/*
 * Checked exception that can carry a NetworkResponse2 and a settable network time. networkResponse
 * is non-null only when the response constructor is used, and networkTimeMs stays 0 until
 * setNetworkTimeMs is called.
 */
package com.dortefen.commoncode.network;

/**
 * Exception style class encapsulating network errors
 */
public class VolleyError extends Exception {
    private long networkTimeMs;
    /**
     * Transient, so Java serialization skips it and NetworkResponse2 need not be Serializable.
     */
    public final transient NetworkResponse2 networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse2 response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
}
