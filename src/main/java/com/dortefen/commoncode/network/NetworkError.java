package com.dortefen.commoncode.network;

/**
 * Indicates that there was a network error when performing a request.
 */
public class NetworkError extends VolleyError {
    /**
     * The no-argument form leaves networkResponse null.
     */
    public NetworkError() {
    }

    public NetworkError(NetworkResponse2 response) {
        super(response);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
