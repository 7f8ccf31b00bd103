package com.dortefen.weizhang.business.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.receiver.NotifiyNavigateReceiver;

import java.io.Serializable;

/**
 * A notification the app shows itself for a pushed message that the push service did not show.
 * A tap reaches NotifiyNavigateReceiver with the message's handler, which opens the target.
 */
public class PushNotification {

	private static final String CHANNEL_ID = "push";

	private final PushMessageHandler handler;

	public PushNotification(PushMessageHandler handler) {
		this.handler = handler;
	}

	public void showNotification(Context context) {
		MessageNotifiyBean.PushMessage message = handler.getPushMessage();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, NotifiyNavigateReceiver.class);
		intent.putExtra("action_notifiy_message_handler", (Serializable) handler);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, message.getMsgid(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int defaults = 0;
		if (message.isSound()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (message.isVibration()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(message.getTitle())
				.setContentText(message.getContent()).setTicker(message.getContent()).setDefaults(defaults)
				.setAutoCancel(true).setContentIntent(contentIntent);
		manager.notify(message.getMsgid(), builder.build());
	}
}
