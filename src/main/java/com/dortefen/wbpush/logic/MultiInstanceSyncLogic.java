/*
 * Shares per-key flags and values between processes of one app through the shared preferences from
 * PushUtils2. setAccessed records a flag together with a timestamp and the writing process's name.
 * isAccessed counts the flag only while it is fresh and was written by a different process.
 * register stores a callback for a preference key and polls that key every three seconds on a
 * Timer. When the key holds a non-empty value, the callback receives it and is removed.
 * getInstance gives one instance per application context.
 */
package com.dortefen.wbpush.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.parameter.ParameterManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MultiInstanceSyncLogic {
    /**
     * One instance per application context. The instance keeps the application context of the
     * context passed on its first creation.
     */
    private static final Map<Context, MultiInstanceSyncLogic> instances = new HashMap<Context, MultiInstanceSyncLogic>();
    private Context mContext;
    private String processName = "unknown_process_name";
    /**
     * Maps the caller's key name to the preference key; the polling task does not read this map.
     */
    private HashMap<String, String> keyValues = new HashMap<String, String>();
    /**
     * Callbacks waiting for a value, keyed by the preference key that is polled.
     */
    private HashMap<String, ResultCallback> callbacks = new HashMap<String, ResultCallback>();

    /**
     * Guards both maps and the timer, which are used from the timer thread as well as from callers
     * of register.
     */
    private Object lock = new Object();

    private Timer timer;
    private TimerTask timerTask;

    private MultiInstanceSyncLogic(Context context) {
        mContext = context;
        processName = getProcessName(mContext);
        initTimer();
    }

    public static synchronized MultiInstanceSyncLogic getInstance(Context context) {
        if (context == null) {
            return null;
        }

        synchronized (instances) {
            // instances are keyed by the application context
            Context applicationContext = context.getApplicationContext();
            MultiInstanceSyncLogic instance = instances.get(applicationContext);

            if (instance == null) {
                instance = new MultiInstanceSyncLogic(applicationContext);
                instances.put(applicationContext, instance);
            }

            return instance;
        }
    }

    private String getProcessName(Context context) {
        if (context == null)
            return "unknown_process_name";
        String processName = "unknown_process_name";
        try {
            // The name is found by matching this process's pid in the running app process list. If
            // it cannot be resolved, the placeholder name is kept.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
            if (l == null)
                return processName;
            for (ActivityManager.RunningAppProcessInfo info : l) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            PushUtils2.logError("MultiInstanceSyncLogic", "getProcessName exception: " + e.toString());
        }
        return processName;
    }

    /**
     * A new Timer and TimerTask are created each time, because a java.util.Timer cannot schedule
     * again once cancelled and a TimerTask cannot be scheduled twice.
     */
    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (keyValues == null || callbacks == null)
                    return;
                synchronized (lock) {
                    if (callbacks.size() == 0)
                        timer.cancel();
                    for (Iterator<String> it = callbacks.keySet().iterator(); it.hasNext(); ) {
                        String key = it.next();

                        // An absent or empty preference counts as "not ready yet", so the key is
                        // polled again on the next tick.
                        String value = PushUtils2.getPreferences(mContext).getString(key, "");
                        if (!TextUtils.isEmpty(value)) {
                            ResultCallback callback = callbacks.get(key);
                            callback.onResult(value);
                            timer.cancel();
                            it.remove();
                        }
                    }
                }
            }
        };
    }

    /**
     * Registering a key cancels the running timer and starts fresh polling, 3000 ms after the call
     * and then every 3000 ms, for all callbacks still waiting.
     */
    public synchronized void register(String keyname, String key, ResultCallback callback) {
        synchronized (lock) {
            if (keyValues != null) {
                keyValues.put(keyname, key);
            }
            if (callbacks != null) {
                callbacks.put(key, callback);
            }
        }
        synchronized (lock) {
            timer.cancel();
            initTimer();
            timer.schedule(timerTask, 3000, 3000);
        }
    }

    /**
     * Returns true only when the key's accessed flag is set, limittime has not passed since the
     * flag was written, and a different process wrote it. A key never written reads as false.
     */
    public synchronized boolean isAccessed(String key, long limittime) {
        if (mContext == null) {
            return false;
        }

        boolean access = false;
        try {
            SharedPreferences preferences = PushUtils2.getPreferences(mContext);
            access = preferences.getBoolean(String.format("%s_accessed", new Object[]{key}), false);
            long time = preferences.getLong(String.format("%s_time", new Object[]{key}), 0);
            String bindprocessname = preferences.getString(String.format("%s_process_name", new Object[]{key}), "unknown_process_name");

            // The stored time and limittime are in the units of
            // ParameterManager.getCurrentTimeSeconds. For example, time 1000 and limittime 60
            // checked at 1100 gives 1060 < 1100, so the flag counts as expired.
            if ((time + limittime) < ParameterManager.getCurrentTimeSeconds()) {
                PushUtils2.logDebug("MultiInstanceSyncLogic", "isAccessed key " + key + " is time out duration:" + limittime);
                access = false;
            }
            // A flag written by this same process is ignored, so only another process's work is
            // reported as accessed.
            if (bindprocessname.equals(processName)) {
                PushUtils2.logDebug("MultiInstanceSyncLogic", "isAccessed key " + key + " is the same process,not sync:" + limittime);
                return false;
            }
            return access;
        } catch (Exception e) {
            PushUtils2.logError("MultiInstanceSyncLogic", "isAccessed exception: " + e.toString());
        }

        return access;
    }

    /**
     * The timestamp and process name are written on every call, even when clearing the flag.
     * commit writes synchronously before returning.
     */
    public synchronized void setAccessed(String key, boolean accessed) {
        try {
            SharedPreferences.Editor editor = PushUtils2.getPreferences(mContext).edit();
            editor.putBoolean(String.format("%s_accessed", new Object[]{key}), accessed);
            editor.putLong(String.format("%s_time", new Object[]{key}), ParameterManager.getCurrentTimeSeconds());
            editor.putString(String.format("%s_process_name", new Object[]{key}), processName);
            editor.commit();
        } catch (Exception e) {
            PushUtils2.logError("MultiInstanceSyncLogic", "setAccessed exception: " + e.toString());
        }
    }

    public interface ResultCallback {
        void onResult(Object object);
    }
}
