/*
 * Turns an alarm broadcast into a visible push notification, handling only the refresh_alarm
 * action. Its alarm_bean string extra is parsed by MessageParserUtils, and PushNotificationFactory
 * picks the notification, which then shows itself. Other actions are only logged.
 */
package com.dortefen.weizhang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.business.message.MessageParserUtils;
import com.dortefen.weizhang.business.message.PushNotification;
import com.dortefen.weizhang.business.message.PushNotificationFactory;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Logger2.info("PhoneStateReceiver onReceive,action:" + action);
        if ("com.dortefen.weizhang.intent.action.refresh_alarm".equals(action)) {
            String pushmessage = intent.getStringExtra("alarm_bean");
            Logger2.info("PhoneStateReceiver pushmessage:" + pushmessage);
            // A missing or empty alarm_bean ends handling before any parsing.
            if (TextUtils.isEmpty(pushmessage)) {
                return;
            }
            PushNotification notification = PushNotificationFactory.create(MessageParserUtils.parsePushMessage(pushmessage));
            // When the factory returns null, nothing is shown.
            if (notification != null) {
                notification.showNotification(context);
            }
        }
    }

}
