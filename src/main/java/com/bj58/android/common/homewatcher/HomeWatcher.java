/*
 * Keeps one process-wide registry that maps each Home-key listener to its own broadcast receiver.
 * startWatch builds a receiver whose callbacks forward to the watcher's onHomePressed or
 * onHomeLongPressed, and registers it for ACTION_CLOSE_SYSTEM_DIALOGS. stopWatch removes that
 * receiver and unregisters it. Both methods synchronize on the singleton, so the map and the
 * registrations stay in step.
 */
package com.bj58.android.common.homewatcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听 Home 键: startWatch 为一个页面注册 HomeWatcherReceiver, stopWatch 注销
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private static final HomeWatcher instance = new HomeWatcher();

    /**
     * Holds strong references: a watcher stays in this map, and its receiver stays registered,
     * until stopWatch is called with the same object.
     */
    private final Map<OnHomePressedListener, HomeWatcherReceiver> receivers = new HashMap<OnHomePressedListener, HomeWatcherReceiver>();

    public static HomeWatcher getInstance() {
        return instance;
    }

    public synchronized <T extends Context & OnHomePressedListener> void startWatch(final T watcher) {
        // A repeated startWatch for the same watcher is ignored, so two receivers never fire for
        // one watcher.
        if (receivers.containsKey(watcher)) {
            return;
        }
        HomeWatcherReceiver receiver = new HomeWatcherReceiver(new SimpleHomeWatcherListener() {
            @Override
            public void onClickHome() {
                watcher.onHomePressed();
            }

            @Override
            public void onLongClickHome() {
                watcher.onHomeLongPressed();
            }
        });
        watcher.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        receivers.put(watcher, receiver);
    }

    public synchronized <T extends Context & OnHomePressedListener> void stopWatch(T watcher) {
        HomeWatcherReceiver receiver = receivers.remove(watcher);
        // Calling stopWatch for a watcher that was never started, or calling it twice, finds no
        // receiver and does nothing.
        if (receiver != null) {
            watcher.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
