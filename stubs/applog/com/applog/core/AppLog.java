// Stand-in for com.applog.core.AppLog (an app-log helper that is not served): writes a line to
// logcat under the tag "AppLog".
package com.applog.core;

import android.util.Log;

public final class AppLog {
    private AppLog() {
    }

    public static void log(String message) {
        Log.d("AppLog", String.valueOf(message));
    }
}
