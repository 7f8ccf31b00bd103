/*
 * Contract between the push code and click handling: a handler exposes the message it wraps and
 * performs the notification click. The shown implementations return false when they build no
 * intent.
 */
package com.dortefen.weizhang.business.message;

import android.content.Context;

import com.dortefen.weizhang.business.message.MessageNotifiyBean.PushMessage;

/**
 * @类名: [com.dortefen.weizhang.business.message.PushMessageHandler]
 * @包名: [com.dortefen.weizhang.business.message]
 */
public interface PushMessageHandler {

    public PushMessage getPushMessage();

    /**
     * 点击通知栏
     */
    public boolean onClickNotification(Context context, boolean isFromBackground);
}
