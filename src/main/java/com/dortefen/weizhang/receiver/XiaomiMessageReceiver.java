package com.dortefen.weizhang.receiver;

import android.content.Context;

import com.alnolin.clientlog.ClientLog;
import com.dortefen.android.lib.commons.DeviceUtils;
import com.dortefen.android.lib.commons.LogUtils;
import com.dortefen.wbche.util.DebugLogger;
import com.dortefen.wbpush.Push;
import com.dortefen.weizhang.business.message.MessageNotifiyBean.PushMessage;
import com.dortefen.weizhang.business.message.MessageParserUtils;
import com.dortefen.weizhang.business.message.NotificationClickHandler;
import com.dortefen.weizhang.business.message.PushNotification;
import com.dortefen.weizhang.business.message.PushNotificationFactory;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 描述：
 * 小米推送消息的接收器
 **/
public class XiaomiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMessageReceiver";
    /**
     * Alias retry counter; a register result sets it back to 0.
     */
    private int retryCount = 0;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        LogUtils.debug(TAG, "onReceiveMessage message=" + miPushMessage);
        if (miPushMessage != null) {
            // Parsed before the branch so the same message can feed the self-built notification.
            PushMessage msg = MessageParserUtils.parsePushMessage(miPushMessage.getContent());
            DebugLogger.log("push:" + miPushMessage);
            // 透传消息或未在通知栏展示的消息，自行弹出通知
            if (miPushMessage.getPassThrough() == 1 || !miPushMessage.isNotified()) {
                // Any failure while building or showing the notification is logged and dropped, so
                // the callback still returns normally.
                try {
                    PushNotification notification = PushNotificationFactory.create(msg);
                    // The factory can return null, and then no notification is shown.
                    if (notification != null) {
                        notification.showNotification(context);
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, "onReceiveMessage error", e);
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.debug(TAG, "onCommandResult message=" + message);
        String cmdName = message.getCommand();
        List<String> arata = message.getCommandArguments();

        // Results without an argument list are ignored entirely.
        if(arata != null) {
            //注册的结果
            if (MiPushClient.COMMAND_REGISTER.equals(cmdName)
                    && arata.size() == 1) {
                Push.getInstance().onTokenArrive("mi", arata.get(0), true);
                //注册成功之后,重新设置Alias
                MiPushClient.setAlias(context.getApplicationContext(), DeviceUtils.getDeviceId(context), null);
                // A register result with one argument sets the device ID as alias and starts the
                // alias retry count over from zero.
                retryCount = 0;

            } else if ((MiPushClient.COMMAND_SET_ALIAS.equals(cmdName) || MiPushClient.COMMAND_UNSET_ALIAS
                    .equals(cmdName)) && arata.size() == 1) {
                //设置别名的结果
                if (message.getResultCode() != 0 && retryCount < 3) {
                    if (retryCount++ < 3) {
                        MiPushClient.setAlias(context.getApplicationContext(), DeviceUtils.getDeviceId(context), null);
                    } else if (retryCount == 3) {
                    }
                }
            } else if ((MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(cmdName) || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC
                    .equals(cmdName)) && arata.size() == 1) {
                //暂时没用
            } else if (MiPushClient.COMMAND_ACCEPT_TIME.equals(cmdName) && arata.size() == 2) {
                //接收消息的时间段设置结果
            }

        }

    }

    //来自Notification Center
    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage miPushMessage) {
        LogUtils.debug(TAG, "onNotificationMessageArrived message=" + miPushMessage);
        if (miPushMessage != null) {
            PushMessage msg = MessageParserUtils.parsePushMessage(miPushMessage.getContent());

            // Counts each arrival by message type; appending "" turns the type into the log
            // string.
            ClientLog.log(context, "notify", "receive", msg.getMessagetype() + "");
        }

    }

    //来自Notification Center
    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage miPushMessage) {
        LogUtils.debug(TAG, "onNotificationMessageClicked message=" + miPushMessage);
        if (miPushMessage != null) {
            // The raw content string is handed on, not the message parsed in the other callbacks.
            NotificationClickHandler.handleNotificationClick(context, miPushMessage.getContent());
        }

    }

}
