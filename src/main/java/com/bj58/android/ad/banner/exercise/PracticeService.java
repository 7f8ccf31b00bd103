/*
 * Service that refreshes ad rules through AdRuleLoader on every start command, then schedules
 * itself to start again after a delay. The result is a repeating refresh loop driven by
 * AlarmManager.
 */
package com.bj58.android.ad.banner.exercise;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.bj58.android.ad.guide.AdRuleLoader;
import com.bj58.android.common.utils.UtilsEnv;

public class PracticeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdRuleLoader.refreshAdRules();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The delay is 60,000 ms, one minute, in a test environment and 900,000 ms, fifteen
        // minutes, otherwise.
        int anHour = UtilsEnv.isTest() ? 60 * 1000 : 15 * 60 * 1000;
        // elapsedRealtime keeps counting through device sleep and ignores wall-clock changes;
        // ELAPSED_REALTIME_WAKEUP wakes the device when it fires.
        long triggerAtTime = SystemClock.elapsedRealtime() + anHour;
        Intent alarmIntent = new Intent(this, PracticeService.class);
        // The fixed request code 777 with FLAG_CANCEL_CURRENT cancels any earlier matching
        // PendingIntent, so repeated starts leave a single pending restart.
        PendingIntent pIntent = PendingIntent.getService(this, 777, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
        return super.onStartCommand(intent, flags, startId);
    }
}
