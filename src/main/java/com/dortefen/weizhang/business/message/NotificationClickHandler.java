/*
 * Handles a tap on a push notification and decides whether a notification launch should open its
 * own screen. The click path parses the message JSON, gets a handler from MessageHandlerFactory,
 * lets the handler act on the click and then logs two statistics events.
 */
package com.dortefen.weizhang.business.message;

import android.content.Context;
import android.content.Intent;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.ui.activitys.HomeActivity;

/**
 * 响应通知点击动作
 */
public class NotificationClickHandler {

    public static void handleNotificationClick(Context context, String jsonString) {
        MessageNotifiyBean.PushMessage pm = MessageParserUtils.parsePushMessage(jsonString);
        PushMessageHandler h = MessageHandlerFactory.create(pm);
        // With no handler for the message, the click is ignored and neither statistics event is
        // logged.
        if (h != null) {
            h.onClickNotification(context, false);
            //统计关键标识
            LegoLogManager.logActionWithParam(context, "notify", "click", pm.getMessagetype() + "");
            //统计n标识
            LegoLogManager.logActionWithParam(context, "notify", "clicknew", pm.getPushSource() + "," + pm.getN());
        }
    }

    /**
     * 当前intent中包含启动intent，且其NEXT的intent不为空又不是主界面时返回false，否则返回true
     */
    public static boolean shouldOpenIntent(Intent intent) {
        Intent startIntent = null;
        if (intent != null) {
            startIntent = intent.getParcelableExtra("NOTIFIY_START_INTENT");
        }
        if (startIntent != null) {
            Intent openIntent = startIntent.getParcelableExtra("NOTIFIY_NEXT_INTENT");
            Logger2.info("openIntent" + openIntent);
            if (openIntent != null) {
                // Example: a next intent aimed at HomeActivity leaves the result true, while one
                // aimed at any other activity returns false.
                if (!openIntent.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
