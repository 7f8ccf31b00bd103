package com.dortefen.commoncode.network.oom;

/**
 * Holds the process-wide callback and size threshold used by OomCollector for reporting
 * out-of-memory events.
 */
public class OomReporter {

    private ReportCallback listener;
    private long threshold;
    private volatile static OomReporter instance;

    /**
     * Nothing in the app sets an instance up, so the first use makes one with no callback and the
     * default threshold.
     */
    static synchronized OomReporter getInstance() {
        if (instance == null) {
            instance = new OomReporter();
        }
        return instance;
    }

    /**
     * Exceptions from the listener are caught and printed, so a failing callback never breaks the
     * request path.
     */
    protected void report(OomReport report) {
        if (listener != null) {
            try {
                listener.onReport(report);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Heap still available before the max, e.g. max 256 MB, total 100 MB, free 20 MB gives 256 -
     * 80 = 176 MB.
     */
    protected long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return runtime.maxMemory() - used;
    }

    /**
     * A threshold of zero or less falls back to 10 * 1024 * 1024 = 10485760 bytes.
     */
    protected long getThreshold() {
        return threshold > 0 ? threshold : 10 * 1024 * 1024;
    }

    public interface ReportCallback {
        public abstract void onReport(OomReport report);
    }

}
