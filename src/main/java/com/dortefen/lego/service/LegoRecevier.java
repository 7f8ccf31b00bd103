/*
 * Routes three broadcasts to the log scheduling in ActionLog: connectivity changes, device boot
 * and the library's own alarm action. Intents without an action are ignored.
 */
package com.dortefen.lego.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dortefen.lego.log.ActionLog;
import com.dortefen.lego.utils.Logger2;

public class LegoRecevier extends BroadcastReceiver {

    private static final String TAG = Logger2.tagFor(LegoRecevier.class);

    /**
     * With no active network, the pending alarm is cancelled. On a connected network the observer
     * restarts only when the last successful send is more than two minutes old (isSendDue compares
     * against 120000 ms), so a reconnect soon after a send does nothing. The NullPointerException
     * catch covers a null ConnectivityManager.
     */
    private void handleConnectivityChange(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            if (netInfo == null) {
                Logger2.debugMessage(TAG, "Network unavailable");
                ActionLog.cancelAlarm(context);
                return;
            }
            if (netInfo.isConnected() && LegoLogManager.isSendDue(context)) {
                ActionLog.startObserver(context, 24);
            }
        } catch (NullPointerException e) {
            Logger2.error(e, TAG, "Network NullPointerException");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger2.debug(TAG, "onReceive : " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Logger2.debug(TAG, "Connectivity changed **************");
            handleConnectivityChange(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Logger2.debug(TAG, "boot completed**************");
            // After boot the observer is started with 0 instead of the 24 used on reconnect.
            ActionLog.startObserver(context, 0);
        } else if ("com.dortefen.lego.clientlog.receiver".equals(action)) {
            ActionLog.handleAlarm(context);
        }
    }
}
