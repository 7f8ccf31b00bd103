// Stand-in for com.logger.core.Logger, a repackaged copy of Orhanobut Logger 2.x's Logger: keeps
// the adapters log lines go to (the app logs nothing through it).
package com.logger.core;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private static final List<LogAdapter> ADAPTERS = new ArrayList<LogAdapter>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }
}
