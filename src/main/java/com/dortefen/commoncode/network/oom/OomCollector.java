package com.dortefen.commoncode.network.oom;

import android.util.Log;

import com.dortefen.config.ConfigFlags;

import java.util.Map;

public class OomCollector {

    /**
     * The length of the words before the requested byte count, as in the sample message "Failed to
     * allocate a 506286436 byte allocation with 16777216 free bytes and 251MB until OOM".
     */
    private static int bytesStart = "Failed to allocate a ".length();

    private boolean overThreshold;
    private OomReport info;
    private long threshold;

    public OomCollector(String url, Map<String, String> headers) {
        info = new OomReport(url);
        info.setHeaders(headers);
        threshold = OomReporter.getInstance().getThreshold();
    }

    /**
     * Reads only the first error, and only when its message has the same wording as the sample
     * message above; the numbers may have any digit count.
     */
    public void reportOom(OutOfMemoryError... errors){
        OomReport record = info;
        if (errors != null && errors.length > 0) {
            String str = errors[0].getMessage();
            if (str != null) {
                int bs = str.indexOf("Failed to allocate a ");
                int be = str.indexOf(" byte allocation", bs);
                int fs = str.indexOf("with ", be);
                int fe = str.indexOf(" free bytes", fs);
                if (bs >= 0 && be >= 0 && fs >= 0 && fe >= 0) {
                    record.parseMemory(str.substring(bs + bytesStart, be), str.substring(fs + 5, fe));
                }
            }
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
