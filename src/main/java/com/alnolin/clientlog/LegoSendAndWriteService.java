/*
 * Does the log's file and network work on an IntentService worker thread, so writes and uploads
 * run one at a time in the order their intents arrived. The "action_name" extra picks the job:
 * append a Bundle as a log line, upload both log files, or save a string or boolean preference. An
 * unknown action does nothing.
 */
package com.alnolin.clientlog;

import android.app.IntentService;
import android.content.Intent;

import com.alnolin.utils.LogUtils;
import com.alnolin.utils.PreferenceUtils;

public class LegoSendAndWriteService extends IntentService {
	public LegoSendAndWriteService() {
		super("LegoSendAndWriteService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Exceptions from any branch, including a null intent, are caught below and only
			// logged, so a failed write or upload is not retried here.
			String action = intent.getStringExtra("action_name");
			if ("actionlog_write_bundle".equalsIgnoreCase(action)) {
				// write bundle to log.
				LegoLogHelper.writeLegoLog(this, intent.getBundleExtra("bundle_content"),intent.getBooleanExtra("lego_isopenclient", false));
			} else if ("actionlog_send_process".equalsIgnoreCase(action)) {
				// send log to server.
				LogUtils.debug("ActionLogService", "onHandleIntent - ACTIONLOG_SEND_PROCESS");
				LegoLogHelper.sendLegoLog(this);
			}else if("lego_savestring".equalsIgnoreCase(action)){
				LogUtils.debug("ActionLogService", "onHandleIntent - ACTIONLOG_SHAREPREFERENCE");
				String key = intent.getStringExtra("lego_service_key");
				String value = intent.getStringExtra("lego_service_value");
				PreferenceUtils.saveString(this, key, value);
				LogUtils.debug("ActionLogService", "getString=" + PreferenceUtils.getString(this, key, value));
			}else if ("lego_saveboolean".equalsIgnoreCase(action)) {
				LogUtils.debug("ActionLogService", "onHandleIntent - ACTIONLOG_SHAREPREFERENCE");
				String key = intent.getStringExtra("lego_service_key");
				boolean value = intent.getBooleanExtra("lego_service_value", false);
				PreferenceUtils.putBoolean(this, key, value);
			}
		} catch (Exception e) {
			LogUtils.debugThrowable("ActionLogService","onHandleIntent"+e.getMessage(),e);
		}
	}
}
