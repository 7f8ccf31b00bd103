/*
 * Handles a click on a push notification. The PushMessageHandler serialized into the intent is
 * restored and the click is logged with its message type. The handler's own onClickNotification
 * then runs with false as its second argument. Intents without the extra are ignored.
 */
package com.dortefen.weizhang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.business.message.PushMessageHandler;

public class NotifiyNavigateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("NotifiyNavigateReceiver", "intent = " + intent);
        PushMessageHandler msgHandler = (PushMessageHandler) intent.getSerializableExtra("action_notifiy_message_handler");
        if (msgHandler != null) {
            LegoLogManager.logActionWithParam(context, "notify", "click", "" + msgHandler.getPushMessage().getMessagetype());
            msgHandler.onClickNotification(context, false);
        }
    }

}
