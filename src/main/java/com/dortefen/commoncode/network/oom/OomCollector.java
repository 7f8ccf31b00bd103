package com.dortefen.commoncode.network.oom;

import android.util.Log;

import com.dortefen.config.ConfigFlags;

import java.util.Map;

public class OomCollector {

    /**
     * These offsets are measured once on a sample message: bytes span 21 to 30 and free bytes span
     * 52 to 60.
     */
    private static int bytesStart = "Failed to allocate a ".length();
    private static int bytesEnd = "Failed to allocate a 506286436 byte allocation with 16777216 free bytes and 251MB until OOM".indexOf(" byte allocation");

    private static int freeStart = "Failed to allocate a 506286436 byte allocation with 16777216 free bytes and 251MB until OOM".indexOf("with ") + 5;
    private static int freeEnd = "Failed to allocate a 506286436 byte allocation with 16777216 free bytes and 251MB until OOM".indexOf(" free bytes");

    private boolean overThreshold;
    private OomReport info;
    private long threshold;

    public OomCollector(String url, Map<String, String> headers) {
        info = new OomReport(url);
        info.setHeaders(headers);
        threshold = OomReporter.getInstance().getThreshold();
    }

    /**
     * Reads only the first error, and only when its message has the same layout, digit for digit,
     * as the sample above.
     */
    public void reportOom(OutOfMemoryError... errors){
        OomReport record = info;
        if (errors != null && errors.length > 0) {
            String str = errors[0].getMessage();
            record.parseMemory(str.substring(bytesStart, bytesEnd), str.substring(freeStart, freeEnd));
        }
        // Reports even with no errors, sending whatever checkThreshold recorded earlier.
        OomReporter.getInstance().report(record);
    }

    public boolean isOverThreshold() {
        return overThreshold;
    }

    /**
     * Over when bytes exceeds the smaller of threshold and free heap, e.g. 8 MB against min(10 MB,
     * 6 MB) is over.
     */
    public boolean checkThreshold(long bytes) {
        long free = OomReporter.getInstance().getFreeMemory();
        overThreshold = bytes > Math.min(threshold, free);
        if (overThreshold) {
            // Memory figures are recorded only when over, so a later report carries the last
            // over-threshold check.
            info.setMemory(bytes, free);
            info.threshold = threshold;
        }
        return overThreshold;
    }

    public void logBytes(long bytes) {
        if (ConfigFlags.enabled)
            Log.i("OOMReport", "bytes:" + bytes + ",|"+ bytes/1024.0f/1024.0f+", url:" + info.url);
    }

}
