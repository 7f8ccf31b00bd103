/*
 * Posts delayed tasks to one shared Handler on the main looper, so they run on the main thread
 * whichever thread posts them.
 */
package com.dortefen.android.lib.commons;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程延时执行
 */
public class DelayedRunner {

    public interface Task extends Runnable {
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Task task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
