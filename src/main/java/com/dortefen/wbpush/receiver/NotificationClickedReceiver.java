/*
 * Handles the broadcast sent when a push notification is clicked. It rebuilds a Push.PushMessage
 * from the intent extras, checks the message's app id, reports the click to Push, and then may
 * open a screen. Opening is skipped for content type 2 and when PushUtils2.notificationClickJump
 * is off; otherwise an intent_uri extra wins over web_uri, and with neither the app's launcher
 * activity is started. Failures are caught and logged, so none escapes onReceive.
 */
package com.dortefen.wbpush.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils2;
import com.dortefen.wbpush.parameter.ParameterManager;

import java.net.URISyntaxException;
import java.util.HashMap;

public class NotificationClickedReceiver extends BroadcastReceiver {
    private static String TAG = "NotificationClickedReceiver";

    /**
     * Matched ignoring case in onReceive; broadcasts with any other action do nothing.
     */
    public static String notificationClickedAction = "com.dortefen.wbpush.RECEIVE_NOTIFICATION_CLICKED";

    public NotificationClickedReceiver(){
        
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            PushUtils2.logDebug(TAG, "onReceive intent:" + intent.toString());
            if(notificationClickedAction.equalsIgnoreCase(intent.getAction())){
                Push.PushMessage pushMessage = new Push.PushMessage();
                pushMessage.messageID = intent.getStringExtra("message_id");
                pushMessage.messageContent = intent.getStringExtra("message_content");
                // A missing content type reads as 0, and a missing message_type extra leaves
                // messageType null.
                pushMessage.messageContentType = intent.getIntExtra("message_content_type", 0);
                pushMessage.messageType = (Push.MessageType) intent.getSerializableExtra("message_type");
                pushMessage.messageInfos = new HashMap<String, String>();
                String pushType = intent.getStringExtra("push_type");
                // The extras map holds only the pushType entry, whose value is null when the
                // push_type extra is absent.
                pushMessage.messageInfos.put("pushType", pushType);
                String messageAppId = intent.getStringExtra("message_appid");
                // When the app id check fails, the click is logged and dropped before Push hears
                // of it, so neither the callback nor any jump happens.
                if(!ParameterManager.getInstance().checkAppId(context, messageAppId)){
                    PushUtils2.logError(TAG, "messageId: " + pushMessage.messageID + ",\u8be5\u6d88\u606f\u4e0d\u8fdb\u884c\u56de\u8c03\u5904\u7406\uff0c\u539f\u56e0appid\u548c\u670d\u52a1\u7aef\u63d0\u4f9b\u7684\u4e0d\u4e00\u81f4!");
                    return;
                }
                Push.getInstance().onNotificationMessageClicked(pushMessage);
                // Content type 2 still reaches the click callback above but opens nothing.
                if(pushMessage.messageContentType == 2){
                    //此类消息不做跳转处理
                }else{
                    if(PushUtils2.notificationClickJump){

                        String url = intent.getStringExtra("intent_uri");
                        String webUrl = intent.getStringExtra("web_uri");
                        PushUtils2.logDebug(TAG, "onReceive intentUrl:" + url+" webUrl:" + webUrl);
                        if(TextUtils.isEmpty(url)){
                            if(TextUtils.isEmpty(webUrl)){
                                // With neither uri, the launcher activity starts only when both
                                // the package name and PushUtils2.launcherActivityName are
                                // non-empty; RESET_TASK_IF_NEEDED with NEW_TASK brings the app's
                                // task forward from a receiver context.
                                if(!TextUtils.isEmpty(PushUtils2.getPackageName(context)) && !TextUtils.isEmpty(PushUtils2.launcherActivityName)){
                                    Intent backHomeIntent = new Intent("android.intent.action.MAIN");
                                    backHomeIntent.addCategory("android.intent.category.LAUNCHER");
                                    backHomeIntent.setClassName(PushUtils2.getPackageName(context), PushUtils2.launcherActivityName);
                                    backHomeIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(backHomeIntent);
                                }

                            }else{
                                try {
                                   Intent webIntent = new Intent("android.intent.action.VIEW",Uri.parse(webUrl));
                                   webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   // First aims at the stock browser activity by class name; if no
                                   // such activity exists, the ActivityNotFoundException branch
                                   // resends the same VIEW intent without a class, so any app that
                                   // handles the url can open it.
                                   webIntent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                                   context.getApplicationContext().startActivity(webIntent);
                               } catch (IllegalArgumentException e) {
                                   PushUtils2.logError(TAG, "onReceive IllegalArgumentException:" + e.toString());
                               } catch (ActivityNotFoundException e) {
                                   Intent webIntent = new Intent("android.intent.action.VIEW",Uri.parse(webUrl));
                                   webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   context.getApplicationContext().startActivity(webIntent);
                               }
                            }
                        }else{
                            Intent it = null;
                            try {

                                it = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                                it.addCategory(Intent.CATEGORY_BROWSABLE);
                                // Together with the BROWSABLE category, clearing the component and
                                // selector leaves only implicit matching against activities that
                                // accept browsable intents, so the uri cannot name a class to
                                // start.
                                it.setComponent(null);
                                it.setSelector(null);
                                // setFlags replaces any flags parsed from the uri with NEW_TASK
                                // alone, which is needed to start an activity from a receiver's
                                // context.
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PushUtils2.logDebug(TAG, "onReceive it:" + it.toString()+"intent url:"+url);
                                context.startActivity(it);
                            } catch (URISyntaxException e) {
                                PushUtils2.logError(TAG, "onReceive error:" + e.toString());
                            } catch ( IllegalArgumentException e) {
                                PushUtils2.logError(TAG, "onReceive error:" + e.toString());
                            } catch (ActivityNotFoundException e){
                                PushUtils2.logError(TAG, "onReceive error ActivityNotFoundException:" + e.toString());
                            }

                        }
                    }
                }




            }

        }catch(Exception e){
            // Any other exception, such as a ClassCastException on message_type, is logged at
            // debug level and the broadcast ends.
            PushUtils2.logDebug(TAG, "onReceive error: "+e.toString());
        }

    }


}
