/*
 * Turns a tapped update push notification into an Intent that opens UpdateDialogActivity, passing
 * along the URL carried in the message's extension data.
 */
package com.dortefen.weizhang.business.message;

import android.content.Context;
import android.content.Intent;

import com.dortefen.weizhang.business.message.MessageNotifiyBean.PushMessage;
import com.dortefen.weizhang.ui.activitys.UpdateDialogActivity;

/**
 * @类名: [com.dortefen.weizhang.business.message.UpdateMessageHandler]
 * @包名: [com.dortefen.weizhang.business.message]
 */
public class UpdateMessageHandler extends DefaultMessageHandler {

    private static final long serialVersionUID = 1L;

    /**
     * The same key is used to read the URL from the message extension and to name the Intent
     * extra.
     */
    public static final String URL_INTENT = "url";

    public UpdateMessageHandler(PushMessage message) {
        super(message);
    }

    @Override
    public Intent onClickNotification(Context context, PushMessage message) {

        String url = message.getExtension().get(URL_INTENT);
        /**
         * 此处跳转到通用更新提示框
         */

        Intent intent = new Intent();
        intent.setClass(context, UpdateDialogActivity.class);
        intent.putExtra(URL_INTENT, "http://" + url);
        return intent;
    }
}
