/*
 * One-shot delayed execution, using a new Timer thread for each call.
 */
package com.dortefen.android.lib.commons;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {

    /**
     * 延时执行一次, 返回的 Timer 可用来取消
     */
    public static Timer schedule(TimerTask task, long delayMillis) {
        // true makes the timer thread a daemon, so a task that is still pending does not keep the
        // process from exiting.
        Timer timer = new Timer(true);
        timer.schedule(task, delayMillis);
        return timer;
    }
}
