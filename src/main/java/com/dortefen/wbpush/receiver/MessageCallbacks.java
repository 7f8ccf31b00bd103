package com.dortefen.wbpush.receiver;

import android.content.Context;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;

/**
 * Callbacks through which the push channels and the replay task hand messages and reports to Push.
 */
public class MessageCallbacks {

    public interface MessageCallback {
        void onMessageArrive(String pushType, Push.MessageType type, String messageID, String messageContent, boolean passThrough, String title, String description, boolean needReport, Context context, String intentUri, String action, int messageContentType, String appid);

        void onReportMessage(String messageID, ArriveReportParameter.OperateType operateType, String pushType, Context context);
    }
}
