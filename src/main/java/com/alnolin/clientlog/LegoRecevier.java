/*
 * Turns the upload alarm's broadcast into a state 14 send request for LegoReportStrategyService;
 * the action checked must match the Intent used for the alarm.
 */
package com.alnolin.clientlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolin.utils.LogUtils;
import com.alnolin.utils.TagUtils;

public class LegoRecevier extends BroadcastReceiver {
	private static Context sContext;
	private final static String TAG = TagUtils.tagFor(LegoRecevier.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.debug(TAG, "onReceive : " + action);
		LegoRecevier.sContext = context;

		if ("com.alnolin.clientlog.receiver".equals(action)) {
			LegoLogManager.triggerSend(context);
		}
	}
}
