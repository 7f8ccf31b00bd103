package com.dortefen.weizhang.business.message;

/**
 * Builds the app's own notification for a pushed message; null when the message has no handler
 * (MessageHandlerFactory knows no type for it).
 */
public class PushNotificationFactory {

	public static PushNotification create(MessageNotifiyBean.PushMessage message) {
		if (message == null) {
			return null;
		}
		PushMessageHandler handler = MessageHandlerFactory.create(message);
		return handler == null ? null : new PushNotification(handler);
	}
}
