/*
 * Broadcast receiver that turns system-dialog-close broadcasts into IHomeWatcherListener calls,
 * chosen by the intent's reason extra. Every received action is logged, but only
 * ACTION_CLOSE_SYSTEM_DIALOGS reaches the dispatch, and only while a listener is held. The homekey
 * reason calls onClickHome and lock calls onLockScreen. Both recentapps and assist call
 * onLongClickHome, so a listener cannot tell them apart. The class does not register itself;
 * callers register it and may swap the listener later.
 */
package com.bj58.android.common.homewatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bj58.android.common.utils.L;

public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "HomeReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * 锁屏
     */
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    /**
     * May be null, from the constructor or setListener; onReceive then only logs the action and
     * calls nothing.
     */
    private IHomeWatcherListener listener;

    public HomeWatcherReceiver(IHomeWatcherListener listener) {
        this.listener = listener;
    }

    public void setListener(IHomeWatcherListener listener) {
        this.listener = listener;
    }




    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.i(LOG_TAG, "onReceive: action: " + action);
        if (null != listener) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                L.i(LOG_TAG, "reason: " + reason);

                // A null or unrecognised reason matches no branch, so the broadcast is logged and
                // otherwise ignored.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // 短按Home键
                    listener.onClickHome();
                    L.i(LOG_TAG, SYSTEM_DIALOG_REASON_HOME_KEY);

                }
                else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    listener.onLongClickHome();
                    // 长按Home键 或者 activity切换键
                    L.i(LOG_TAG, "long press home key or activity switch");
                }
                else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 锁屏
                    listener.onLockScreen();
                    L.i(LOG_TAG, SYSTEM_DIALOG_REASON_LOCK);
                }
                else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    listener.onLongClickHome();
                    L.i(LOG_TAG, SYSTEM_DIALOG_REASON_ASSIST);
                }
            }
        }
    }

}
