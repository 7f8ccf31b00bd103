/*
 * Handles the broadcast fired by the service's repeating alarm: when the action is
 * "com.wbche.clientlog.receiver", it asks StatisticsManager to queue the stored page log for
 * sending.
 */
package com.dortefen.wbche.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WBCheStatisticsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WBCheStatistics", "---- 接收到发送广播 ----");
        if ("com.wbche.clientlog.receiver".equals(intent.getAction())) {
            StatisticsManager.getInstance().sendPageLogs();
        }
    }
}
