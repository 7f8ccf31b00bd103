/*
 * Cancellation helpers that ignore null tasks; both one-argument forms allow a running task to be
 * interrupted.
 */
package com.dortefen.android.lib.commons.asynctask;

/**
 * 取消尚未结束的任务, 空任务忽略
 */
public class AsyncTaskUtil {

    public static void cancel(AsyncTask<?, ?, ?> task) {
        cancelTask(task, true);
    }

    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        cancelTask(task, true);
    }

    public static void cancelTask(AsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        // A finished task is skipped; a pending or running one is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }
}
