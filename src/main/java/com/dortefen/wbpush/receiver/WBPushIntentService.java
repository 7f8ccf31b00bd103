/*
 * Receives the push SDK's callbacks and passes two of them to Push: pass-through payloads become
 * onMessageArrive calls tagged with ParameterManager.GT_PUSH_TYPE, and a new client id becomes an
 * onTokenArrive call under "gt". Online state and notification arrivals and clicks are only
 * logged, and the service pid and command results are ignored.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.logic.JsonLogic;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.GTMessageInfo;

public class WBPushIntentService extends GTIntentService {

    public static final String TAG = "WBPushIntentService";

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try{
            byte[] payload = msg.getPayload();
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();
            PushUtils2.logDebug(TAG, "taskid:" + taskid + " messageid:" + messageid);
            // The payload bytes are turned into a String with the platform default charset before
            // PushUtils2.urlDecode is applied.
            String data = PushUtils2.urlDecode(new String(payload));
            GTMessageInfo msgInfo = null;
            // Parsing is tried only on non-empty data; a parse exception is logged and leaves
            // msgInfo null.
            if(!TextUtils.isEmpty(data)){
                PushUtils2.logDebug(TAG, "receive payload : " + data);
                try {
                    msgInfo = JsonLogic.parseObject(data, GTMessageInfo.class);
                } catch (Exception e) {
                    PushUtils2.logError(TAG, "parse gt MessageInfo exception: " + e.toString());
                }
            }
            // Without a parsed GTMessageInfo the raw data is still delivered as the content, with
            // the SDK's message id, PushUtils2.defaultPassThrough, empty title and description,
            // null uris, content type 0 and an empty app id.
            if(msgInfo == null){
                PushUtils2.logDebug(TAG, "gt customContent is null or format error");
                Push.getInstance().onMessageArrive(ParameterManager.GT_PUSH_TYPE, Push.MessageType.PassThrough,
                        messageid, data, PushUtils2.defaultPassThrough, "", "", true,
                        context, null, null, 0, "");
                return;
            }
            // Otherwise id, content, pass-through flag, uris, content type and app id come from
            // custom_content, and title and text from the outer message; any exception while
            // handling is caught below, logged, and the message goes no further.
            Push.getInstance().onMessageArrive(ParameterManager.GT_PUSH_TYPE, Push.MessageType.PassThrough,
                    msgInfo.custom_content.msgid, msgInfo.custom_content.customer, msgInfo.custom_content.passthrough, msgInfo.title,
                    msgInfo.content, true, context, msgInfo.custom_content.web_uri, msgInfo.custom_content.intent_uri,
                    msgInfo.custom_content.custom_info_type, msgInfo.custom_content.appid);
        }catch (Exception e){
            PushUtils2.logError(TAG, "gt passthrough exception: "+e.toString());
        }

    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        PushUtils2.logDebug(TAG, "gt clientid: " + s);
        Push.getInstance().onTokenArrive("gt", s, true);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        PushUtils2.logDebug(TAG, "online = "+b);

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        if(gtNotificationMessage!=null){
            Log.d(TAG, "gt onNotificationMessageArrived: " + gtNotificationMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        if(gtNotificationMessage!=null) {
            Log.d("PushUtils", "gt onNotificationMessageClicked: " + gtNotificationMessage.getContent());
        }
    }
}
