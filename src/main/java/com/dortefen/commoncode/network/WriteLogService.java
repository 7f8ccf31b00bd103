/*
 * Appends log lines to a dated file in the app cache directory. sendLog starts this service with
 * the text in a "content" extra. onCreate works out the file path once per process and prunes old
 * files, and onHandleIntent then appends each line on the service's worker thread. Because
 * logFilePath is static and set only once, every line in one process goes to the file dated by the
 * first onCreate.
 */
package com.dortefen.commoncode.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLogService extends IntentService {
    private static String logFilePath;

    public WriteLogService() {
        super("ActionLogService");
    }

    public static void sendLog(Context mContext, String content) {
        // A null context or null content is ignored, so no empty intent is started.
        if (mContext == null || content == null) {
            return;
        }
        Intent intent = new Intent();
        // The target is named by class name inside the caller's own package.
        intent.setClassName(mContext.getPackageName(), "com.dortefen.commoncode.network.WriteLogService");
        intent.putExtra("content", content);
        // A failure to start the service drops the line and is logged only when debug output is
        // enabled.
        try {
            mContext.startService(intent);
        } catch (Exception e) {
            if (DebugFlags.debugEnabled) {
                Log.d(DebugFlags.logTag, "startService ", e);
            }
        }
    }

    public static void appendToFile(String fileName, String content) {
        // 判断文件是否存在，不存在则创建，以追加方式写入
        try {
            File file = new File(fileName);
            // A new file is created when none exists; if creation fails, the line is dropped.
            if (file != null && !file.exists()) {
                // 创建文件
                if (!file.createNewFile()) {
                    Log.e("WriteLogService", "Unable to create new log file");
                    return;
                }
            }
            // The true flag opens the file in append mode, so earlier lines are kept.
            FileOutputStream out = new FileOutputStream(file, true);
            PrintWriter p = null;
            if (out != null) {
                p = new PrintWriter(out);
            } else {
                Log.e("WriteLogService", "Failed to create the log file (no stream)");
            }
            if (p != null) {
                try {
                    p.println(content);
                    p.flush();
                } catch (Exception e) {
                    Log.e("WriteLogService", "", e);
                } finally {
                    p.close();
                }
            }
        } catch (Exception e) {
            Log.e("WriteLogService", "", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs only while no path is set, so pruning also happens at most once per process.
        if (logFilePath == null) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateToString = format.format(new Date());
            // The path is "<cacheDir>/commonlibs/log<yyyy-MM-dd>", one file per day.
            logFilePath = getCacheDir().toString() + "/commonlibs/log" + dateToString;

            File file = new File(getCacheDir().toString() + "/commonlibs");
            try {
                if (!file.exists()) {
                    file.mkdir();
                } else {
                    int size = file.list().length;
                    // One file is deleted only when more than five exist; with seven files, one is
                    // removed and six remain.
                    if (size > 5) {
                        // 删除最久远的一份
                        File mostDelFile = null;
                        // Picks the file with the smallest lastModified, the oldest one.
                        for (File logFile : file.listFiles()) {
                            // 多个文件时，挑选后修改时间最久远的则删除
                            if (mostDelFile == null) {
                                mostDelFile = logFile;
                                continue;
                            }
                            if (mostDelFile.lastModified() > logFile.lastModified()) {
                                mostDelFile = logFile;
                            }
                        }
                        mostDelFile.delete();
                    }
                }
            } catch (Exception e) {
                Log.e("WriteLogService", "delete log file", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String content = intent.getStringExtra("content");
            // Uses the path set in onCreate, which runs before any intent is handled.
            appendToFile(logFilePath, content);
        } catch (Exception e) {
            Log.d("WriteLogService", "onHandleIntent" + e.getMessage(), e);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            // Exceptions from the base onStart are caught and logged so they do not propagate from
            // the service.
            super.onStart(intent, startId);
        } catch (Exception e) {
            Log.e("WriteLogService", "", e);
        }

    }
}
