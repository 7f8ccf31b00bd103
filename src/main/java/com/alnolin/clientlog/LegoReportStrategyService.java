/*
 * Runs the upload timer as an IntentService: each intent's "state" code, handled one at a time,
 * arms, cancels or fires a broadcast alarm or asks LegoSendAndWriteService to upload. The
 * SendListener closes the loop: after each upload attempt, or when a log file is absent, it
 * cancels the alarm and queues state 15 to re-arm it 10 seconds later. It skips that re-arm while
 * the pending-send flag in ActionLogSettings is set. State 13 sets that flag so one forced send
 * runs without re-arming, and onSend clears it.
 */
package com.alnolin.clientlog;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.alnolin.utils.ActionLogSettings;
import com.alnolin.utils.LogUtils;
import com.alnolin.utils.TagUtils;

import java.text.SimpleDateFormat;

public class LegoReportStrategyService extends IntentService {
	private final static String TAG = TagUtils.tagFor(LegoReportStrategyService.class);
	
	/**
	 * The sendListener field initializer runs after super() and before the registration, so a
	 * non-null listener is stored; each new instance replaces the static listener.
	 */
	public LegoReportStrategyService() {
		super("LegoReportStrategyService");
		// 发送监听
		LegoLogHelper.setOnSucessSend(sendListener);
	}

	// 数据发送监听
	private LegoLogHelper.SendListener sendListener = new LegoLogHelper.SendListener() {

		// flag 为 true 表示发送成功
		public void onSend(Context context, boolean flag) {
			// Queues state 12 ahead of any state 15 queued below, so the old alarm is cancelled
			// before the new one is armed.
			LegoLogManager.cancelAlarm(context);
			LogUtils.debug(TAG, "**isSingledActionlog send listener onSend " + hasPendingSend(context));
			
			LogUtils.debug(TAG, "**sendSuccessful send listener onSend " + flag);
			
			// Set by state 13: the flag is cleared and the timer stays off.
			if (hasPendingSend(context)) {
				setSendFlag(context, false);//不发送
				return;
			}
			
			LegoLogManager.startDelayObserv(context);
		}

		@Override
		public void onNoContent(Context context) {
			LogUtils.debug(TAG, "**ActionLogObservService send listener onNoContent " + hasPendingSend(context));
			LegoLogManager.cancelAlarm(context);
			// Unlike onSend, the flag is left untouched. This callback can fire once per missing
			// file in one send, queueing a cancel and an arm each time.
			if (!hasPendingSend(context)) {
				LegoLogManager.startDelayObserv(context);
			}
		}
	};
	
	// 重置发送标志位
	private void setSendFlag(Context context, boolean flag) {
		ActionLogSettings.setSingleActionLog(context, flag);
	}

	private boolean hasPendingSend(Context context) {
		return ActionLogSettings.isSingleActionLog(context);
	}
	
	/**
	 * 取消日志的定时上传任务
	 */
	private void cancelAlarm(Context context) {
		try {
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Request code 1 and the action match those used in startLogAlarm, so this targets the
			// same alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context, 1, new Intent("com.alnolin.clientlog.receiver"), PendingIntent.FLAG_CANCEL_CURRENT);
			alarm.cancel(sender);
		} catch (Exception e) {
			LogUtils.errorThrowable("cancelalarm", "cancel alarm", e);
		}
	}
	
	/**
	 * 每隔一段时间向服务器发送一次log
	 */
	private void startLogAlarm(Context context, boolean immediately) {
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.alnolin.clientlog.receiver");
		PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Time time = new Time();
		if (immediately) {
			time.set(System.currentTimeMillis()); // 立即启动
		} else {
			// For example, a call at time t gives a first trigger at t + 10000 ms.
			time.set(System.currentTimeMillis() + 10000L); // 10秒后启动
		}

		// 设置alarm，在time时刻启动定时器
		long triggerAtTime = time.toMillis(true);
		// Repeats every 10000 ms from the trigger time.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 10000L, sender);
		alarm.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		LogUtils.debug("power_analysis","startLogAlarm triggerAtTime = " + sf.format(triggerAtTime));
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
			
		// Missing extras read as -1: state -1 reaches default, and source -1 leaves the flag
		// alone.
		int state = intent.getIntExtra("state", -1);
		int source = intent.getIntExtra("source", -1);
		
		if(source == 23 || source == 25){
			LogUtils.debug("debuguser", "**startActionlog source=" + source);
			LogUtils.debug(TAG, "**startActionlog source=" + source);
			setSendFlag(LegoReportStrategyService.this, false);
		}
		
		switch (state) {
		case 11:
			cancelAlarm(LegoReportStrategyService.this);
			startLogAlarm(LegoReportStrategyService.this, true);//开启log上报定时器
			break;
			
		case 12:
			LogUtils.debug(TAG, "**ActionLogObservService state cancel");
			cancelAlarm(LegoReportStrategyService.this);//取消log上报定时器
			break;
			
		// No break: state 13 sets the flag and then runs 16's alarm cancel and 14's send.
		case 13:
			LogUtils.debug(TAG, "**ActionLogObservService state force & stopnext send");
			setSendFlag(LegoReportStrategyService.this, true);//在拿到结果前禁止发送
			
		case 16:
			LogUtils.debug(TAG, "**ActionLogObservService state force send");
			LegoLogManager.cancelAlarm(getApplicationContext());
			
		case 14:
			LogUtils.debug(TAG, "**ActionLogObservService state send");
			// Only queues the upload in LegoSendAndWriteService; its result comes back later
			// through sendListener.
			LegoLogHelper.sendLog(LegoReportStrategyService.this);
			break;
			
		case 15:
			LogUtils.debug(TAG, "**ActionLogObservService state delay open");
			startLogAlarm(LegoReportStrategyService.this, false);//开启log上报定时器
			break;
			
		default:
			break;
		}
	}
}
