/*
 * Base for IntentServices that survives an OutOfMemoryError during startup. onCreate catches the
 * error, sets a flag and reports an OutOfMemoryError whose message is a snapshot of memory and
 * thread count. onStart and onDestroy check that flag and only log instead of calling the
 * superclass, whose handler and looper were never set up.
 */
package com.dortefen.lego.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dortefen.lego.utils.Logger2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public abstract class BaseIntentService extends IntentService {

    /**
     * Set only in onCreate, when the superclass fails with OutOfMemoryError.
     */
    boolean mIsOutOfMemory = false;

    public BaseIntentService(String name) {
        super(name);
    }

    /**
     * Runs a shell cat on this process's /proc status file and returns the number on the first
     * line containing "Threads". For example, "Threads:\t12" splits on ':' to give 12. Returns 0
     * when no such line exists or any step fails.
     */
    public static int getThreadCount() {
        try {
            int pid = android.os.Process.myPid();
            String command = "cat /proc/" + pid + "/status";
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader bfr = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            String get = "";
            while ((line = bfr.readLine()) != null) {
                if (line.contains("Threads")) {
                    get = line;
                    break;
                }
            }
            bfr.close();
            process.destroy();
            String[] parts = get.split(":");
            if (parts.length > 1) {
                String threadNum = parts[1].trim();
                int num = Integer.parseInt(threadNum);
                return num;
            }
            return 0;
        } catch (Exception e) {
            //不处理
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds one pipe-separated line with heap max, total and free, system available memory and
     * the thread count. Yields an empty string if any step throws.
     */
    private String getMemoryStatus() {
        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            Runtime runtime = Runtime.getRuntime();

            long max = runtime.maxMemory();
            long total = runtime.totalMemory();
            long free = runtime.freeMemory();
            long availmem = memoryInfo.availMem;

            StringBuilder stringBuilder = new StringBuilder().append("BaseIntentService");
            stringBuilder.append(" max=").append(max).append("|total=").append(total)
                    .append("|free=").append(free).append("|availmem=").append(availmem)
                    .append("|threads num=").append(getThreadCount());
            return stringBuilder.toString();
        } catch (Exception e) {
            Logger2.debugMessage("BaseIntentService", "errorLog", e);

        }
        return "";
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (OutOfMemoryError e) {
            mIsOutOfMemory = true;
            //未启动成功的场景也要记录
            ErrorReporter.getInstance().reportError(new OutOfMemoryError(getMemoryStatus()));
        }
    }

    /**
     * Skipping super here keeps IntentService.onDestroy from quitting a looper that was never
     * created.
     */
    @Override
    public void onDestroy() {
        if (mIsOutOfMemory) {
            Logger2.debugMessage("BaseIntentService", "oncreate OutOfMemoryError");
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (mIsOutOfMemory) {
            Logger2.debugMessage("BaseIntentService", "oncreate OutOfMemoryError");
        } else {
            super.onStart(intent, startId);
        }
    }
}
