/*
 * Worker that runs one log job per intent on the IntentService thread. The "action_name" extra
 * chooses, ignoring case, between appending a log entry through LegoLogManager.writeLog and
 * uploading stored logs through sendLegoLog; any other name is ignored.
 */
package com.dortefen.lego.service;

import android.content.Intent;

import com.dortefen.lego.log.LegoStorage;
import com.dortefen.lego.utils.Logger2;

import java.util.Map;

public class LegoSendAndWriteService extends BaseIntentService {

    private static final String TAG = "LegoSendAndWriteService";

    public LegoSendAndWriteService() {
        super("LegoSendAndWriteService");
    }

    @Override
    public void onCreate() {
        // An empty parameter cache is treated as the library not being initialised, so the service
        // requests its own stop.
        super.onCreate();
        Map<String, String> param = LegoStorage.getParamCache();
        if (param.isEmpty()) {
            Logger2.debugMessage(TAG, "MUST init lego before used ！！！！");
            this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Catching Throwable keeps a failing job, or a null intent, from escaping the worker
        // thread; the failure is only logged.
        try {
            String actionName = intent.getStringExtra("action_name");
            Logger2.debug(TAG, "onHandleIntent - action %s ", actionName);
            if ("actionlog_write_bundle".equalsIgnoreCase(actionName)) {
                LegoLogManager.writeLog(this, intent);
            } else if ("actionlog_send_process".equalsIgnoreCase(actionName)) {
                LegoLogManager.sendLegoLog(this);
            }
        } catch (Throwable e) {
            Logger2.debugWithThrowable(e, TAG, "onHandleIntent");
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            super.onStart(intent, startId);
        } catch (Exception e) {
            Logger2.error(e, TAG, "");
        }
    }
}
