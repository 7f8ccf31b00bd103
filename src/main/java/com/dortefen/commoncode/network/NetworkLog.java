/*
 * Formats one log line from a message, start time, id, tag, object and throwable, skipping null
 * parts, and passes it to WriteLogService to be written to disk.
 */
package com.dortefen.commoncode.network;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging helper class.
 */
public class NetworkLog {
    /**
     * Logging tag.
     */
    public static String tag = "lib";

    public static boolean debug = false;

    public static boolean enabled = true;

    public static String formatLog(String message, String id, long startTime, String tag,
                                 Object object, Throwable throwable) {
        StringBuffer buffer = new StringBuffer();
        if (message != null) {
            buffer.append(message);
            buffer.append(' ');
        }
        // The time is always written, as yyyy-MM-dd HH:mm:ss. For example, message "GET", id "r1",
        // tag "net", object "ok" and no throwable give "GET <time>:r1[net]:ok".
        buffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime)));
        buffer.append(':');
        if (id != null) {
            buffer.append(id);
        }
        if (tag != null) {
            buffer.append('[');
            buffer.append(tag);
            buffer.append(']');
        }
        if (object != null) {
            buffer.append(':');
            buffer.append(object);
        }
        if (throwable != null) {
            buffer.append(' ');
            buffer.append(throwable);
        }
        String sendLogStr = buffer.toString();
        return sendLogStr;
    }

    /**
     * Synchronized on the NetworkLog class, so calls are serialized; the file write itself happens
     * later in the service.
     */
    public synchronized static void log(Context context, String message, String id, long startTime, String tag,
                                        Object object, Throwable throwable) {
        // 根据传入的参数构造出包含全部内容的String，写入磁盘
        String sendLogStr = formatLog(message, id, startTime, tag, object, throwable);
        WriteLogService.sendLog(context, sendLogStr);
    }

}
