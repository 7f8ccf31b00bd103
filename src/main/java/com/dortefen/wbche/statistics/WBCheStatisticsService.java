/*
 * Runs statistics commands one intent at a time on the IntentService worker thread, choosing each
 * by its integer "wbche_cmd" extra. Page visits are appended to a log file in the app data
 * directory. The send command reads that file, posts it through the DataAccess service API, and
 * deletes it only when the JSON reply has status 0, so entries from failed sends stay for the next
 * attempt. The timer commands set or cancel a repeating alarm that broadcasts to
 * WBCheStatisticsReceiver, which loops back here with the send command.
 */
package com.dortefen.wbche.statistics;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.wbche.statistics.file.FileUtils2;

public class WBCheStatisticsService extends IntentService {
    public WBCheStatisticsService() {
        super("WBCheStatisticsService");
    }

    /**
     * The log is kept in the app's private data directory as dataDir/wbche_statistics.log.
     */
    private String getLogPath(Context context) {
        String path = context.getApplicationInfo().dataDir;
        return path + File.separator + "wbche_statistics.log";
    }

    private void writeLog(Context context, String log) {
        Log.d("WBCheStatistics", "接收到写入命令：" + log);
        String path = getLogPath(context);
        try {
            // A write failure is only printed, and that entry is lost.
            FileUtils2.appendFile(path, log);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendPageLog(Context context) {
        Log.d("WBCheStatistics", "接收到发送命令");
        String path = getLogPath(context);
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String data = "";
        try {
            // readFile joins the lines without separators, so the tabs that appendFile inserts are
            // what keep the entries apart in the string that is sent.
            data = FileUtils2.readFile(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The network call is skipped when the file is empty or could not be read; readFile can
        // return null, which isEmpty treats as empty.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Log.d("WBCheStatistics", "发送 -> " + data);
        try {
            String output = DataAccess.getServiceApi(context).fetchText(data);
            JSONObject json = new JSONObject(output);
            if (json.has("status")) {
                int status = json.getInt("status");
                // Only status 0 clears the file. Any other status, a reply without "status", or an
                // exception leaves the file for the next timer tick.
                if (status == 0) {
                    FileUtils2.deleteFileOrDirectory(path);
                    Log.d("WBCheStatistics", "page log send success");
                } else {
                    Log.e("WBCheStatistics", "page log send error");
                }
            }
        } catch (Exception e) {
            Log.e("WBCheStatistics", "page log send error");
            e.printStackTrace();
        }
    }


    /**
     * Web logs are never stored, so after a failed send the entry is logged and dropped.
     */
    private void sendWebLog(Context context, String log) {
        try {
            String output = DataAccess.getServiceApi(context).sendWebLog(log);
            JSONObject json = new JSONObject(output);
            if (json.has("status")) {
                int status = json.getInt("status");
                if (status == 0) {
                    Log.d("WBCheStatistics", "web log send success");
                } else {
                    Log.e("WBCheStatistics", "web log send error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("WBCheStatistics", "web log send error");
        }
    }

    private void startLogTimer(Context context) {
        Log.d("WBCheStatistics", "开启日志发送时钟");
        final AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (alarm == null) {
            return;
        }
        Intent intent = new Intent("com.wbche.clientlog.receiver");
        PendingIntent pending = PendingIntent.getBroadcast(
                context.getApplicationContext(), 1, intent, 0);
        // The alarm fires at once and then every 10 * 1000 = 10000 ms, waking the device. The
        // action and request code 1 let stopLogTimer build a matching PendingIntent to cancel it.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                10 * 1000, pending);
    }

    private void stopLogTimer(Context context) {
        Log.d("WBCheStatistics", "关闭日志发送时钟");
        final AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (alarm == null) {
            return;
        }
        Intent intent = new Intent("com.wbche.clientlog.receiver");
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, intent,
                0);
        // Cancels the alarm whose PendingIntent matches this one by action and request code.
        alarm.cancel(pending);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        // A missing extra gives -1, which, like any unknown value, matches no case and is ignored.
        int cmd = intent.getIntExtra("wbche_cmd", -1);

        switch (cmd) {

            case 3:
                String action = intent.getStringExtra("action");
                writeLog(this, action);
                break;
            case 4:
                sendPageLog(this);
                break;
            case 1:
                startLogTimer(this);
                break;
            case 2:
                stopLogTimer(this);
                break;
            case 5:
                String actionWeb = intent.getStringExtra("action");
                sendWebLog(this, actionWeb);
                break;
        }
    }
}
