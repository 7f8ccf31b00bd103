// Stand-in for com.logger.core.LogAdapter, a repackaged copy of Orhanobut Logger 2.x's
// AndroidLogAdapter: an output for log lines in a given format, used when isLoggable allows.
package com.logger.core;

public class LogAdapter {
    final LogFormatStrategy strategy;

    public LogAdapter(LogFormatStrategy strategy) {
        this.strategy = strategy;
    }

    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
