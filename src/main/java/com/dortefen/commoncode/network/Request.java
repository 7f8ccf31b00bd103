package com.dortefen.commoncode.network;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Base class for all network requests.
 * 
 * T 请求的类型，如JsonObject
 */
public abstract class Request<T> implements Comparable {
    private static long requestCounter = 0L;

    /**
     * The request id for logging.
     */
    private String requestId;

    /**
     * The request method
     */
    private final int method;

    /**
     * The request url for request
     */
    private final String url;

    /** The override url for request */
    private String overrideUrl;

    /**
     * The listener for response.
     */
    private ResponseListener<T> responseListener;

    private RequestListener listener;

    private RequestErrorListener errorListener;

    /**
     * Request tracing markers, only created when tracing is enabled.
     */
    private final DebugFlags.TraceLog marker =
            DebugFlags.TraceLog.enabled ? new DebugFlags.TraceLog() : null;

    /**
     * A strictly increasing number, used to order the requests.
     */
    private Integer sequence;

    /**
     * Whether or not this request has been canceled.
     */
    private boolean canceled = false;

    /**
     * Whether or not a response has been delivered for this request.
     */
    private boolean resultDelivered = false;

    private boolean requestFinished = false;

    private RetryPolicy retryPolicy;

    private boolean shouldCache = true;

    private int maxRetries = 3;

    /** The hash corresponding to the url's host name. */
    private final int urlHash;

    private boolean cancelRetry = false;

    /** Extra tag associated with this request. */
    private Object tag;

    /** The start time milliseconds, used for debugging. */
    private long startTimeMs = 0;

    private LogContainer.LogRecord eventRecord = null;

    public Request(int method, String url, ResponseListener<T> responseListener) {
        this.method = method;
        this.url = url;
        this.requestId = buildRequestId(method, url);
        this.responseListener = responseListener;
        setRetryPolicy(new DefaultRetryPolicy());

        // Computed once from the original url, so a later overrideUrl does not change it.
        urlHash = hostHash(url);
    }

    /**
     * Constructs a request id. Used for logging.
     */
    private static String buildRequestId(int method, String url) {
        // The time and the counter keep ids distinct for the same method and url. The combined
        // string is then hashed.
        String s = "Request:" + method + ":" + url + ":" + System.currentTimeMillis() + ":"
                + (requestCounter++);
        return StringHelper.hash(s);
    }

    /**
     * @return The hashcode of the host's name, zero if the host cannot be
     *         determined
     */
    private static int hostHash(String url) {
        // Returns 0 for an empty url or one without a host, such as a relative path.
        int hash = 0;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    hash = host.hashCode();
                }
            }
        }
        return hash;
    }

    /**
     * Compares this request with the given other request, with
     * {@link #getPriority()} as the primary key, and order of addition as the
     * secondary key.
     */
    public int compareByPriority(Request<T> other) {
        // Equal priorities order by sequence, giving FIFO. Otherwise the higher ordinal sorts
        // first: HIGH against NORMAL gives 1 - 2 = -1. Both requests need setSequence first, since
        // unboxing a null sequence throws.
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the
        // front.
        // Equal priorities are sorted by sequence number to provide FIFO
        // ordering.
        return left == right ? this.sequence - other.sequence : right.ordinal() - left.ordinal();
    }

    /**
     * Sets the sequence number used to order the requests.
     */
    public final Request<?> setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public Request<?> setErrorListener(RequestErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public Request<?> setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /** Associates this request with an object. */
    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Gets previously assigned request tag. */
    public Object getTag() {
        return tag;
    }

    /** Adds a debug marker. */
    public void addMarker(String tag) {
        // With tracing off, only the first marker records a start time. 0 means none yet.
        if (DebugFlags.TraceLog.enabled) {
            marker.add(tag, Thread.currentThread().getId());
        } else {
            if (startTimeMs == 0) {
                startTimeMs = SystemClock.elapsedRealtime();
            }
        }
    }

    /** Returns the hash of the url's host. */
    public int getUrlHash() {
        return urlHash;
    }

    /**
     * Returns the URL of this request, or the override URL in case it was
     * set.
     */
    public String getUrl() {
        // The override URL, once set, always wins over the original.
        return overrideUrl != null ? overrideUrl : url;
    }

    /**
     * Compares by priority, see {@link #compareByPriority(Request)}.
     */
    @Override
    public int compareTo(Object other) {
        // Comparing with anything that is not a Request throws ClassCastException.
        return compareByPriority((Request) other);
    }

    public String getDisplayUrl() {
        return getUrl();
    }

    /** Cancels the request. */
    public void cancel() {
        // Drops the retry policy and response listener so nothing is delivered afterwards.
        // toString then shows "[X]".
        canceled = true;
        retryPolicy = null;
        responseListener = null;
    }

    /**
     * Whether or not a response has been delivered for this request yet.
     */
    public final boolean isResultDelivered() {
        return resultDelivered;
    }

    /**
     * Returns the priority of this request; {@link Priority#NORMAL} by default.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public String toString() {
        // The host hash in hex, e.g. 255 gives "0xff".
        String trafficStatsTag = "0x" + Integer.toHexString(getUrlHash());
        return (canceled ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag + " "
                + getPriority() + " " + sequence;
    }

    /** Priority for requests. Higher ordinal == higher priority. */
    public enum Priority {
        /**
         * Declaration order is the priority order used by compareByPriority, so reordering changes
         * scheduling.
         */
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

}
