/*
 * Global debug switches for the network code. setDebug sets both debugEnabled and
 * TraceLog.enabled, and log writes under logTag only while debugEnabled is true.
 */
package com.dortefen.commoncode.network;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络库的调试开关与日志
 */
public class DebugFlags {

    public static String logTag = "CommonNetwork";

    public static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
        TraceLog.enabled = debug;
    }

    public static void log(String msg) {
        if (debugEnabled) {
            Log.d(logTag, msg);
        }
    }

    /**
     * 一个请求经过的各步 (标记, 线程, 时刻)
     */
    public static class TraceLog {

        public static boolean enabled = false;

        private final List<String> markers = new ArrayList<String>();

        public synchronized void add(String name, long threadId) {
            // Each marker reads name [threadId] elapsedRealtime, for example "queued [12] 53021".
            // It reaches the log only when debugEnabled is true, whatever TraceLog.enabled holds.
            markers.add(name + " [" + threadId + "] " + SystemClock.elapsedRealtime());
            log("trace " + markers.get(markers.size() - 1));
        }
    }
}
