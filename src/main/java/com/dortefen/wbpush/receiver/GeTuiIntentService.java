/*
 * Subclasses the push SDK's GTIntentService with every callback left empty, so the service pid,
 * pass-through data, client id, online state, command results and notification arrivals and clicks
 * are all received and then ignored.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {

    public static final String TAG = "GeTuiIntentService";

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    /**
     * Pass-through payloads arriving here are dropped, unlike in WBPushIntentService, which
     * forwards them to Push.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    @Override
    public void onReceiveClientId(Context context, String s) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }
}
