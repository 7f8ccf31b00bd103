/*
 * Builds the click intent for push messages that name a target screen: the class name set on the
 * message becomes an explicit intent within this app's package, and that intent is returned only
 * when the package manager resolves it to an activity.
 */
package com.dortefen.weizhang.business.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dortefen.weizhang.business.message.MessageNotifiyBean.PushMessage;

import java.util.List;

/**
 * @ClassName: [CustomMessageHandler]
 * @PackageName: [com.dortefen.weizhang.business.message]
 * @Description: [透传消息, 由系统处理message点击事件，不需要传递其他信息]
 */
public class CustomMessageHandler extends DefaultMessageHandler {

    private static final long serialVersionUID = 1L;

    public CustomMessageHandler(PushMessage message) {
        super(message);
    }

    @Override
    public Intent onClickNotification(Context context, PushMessage message) {
        String className = message.getClassname();
        Intent intent = new Intent();
        intent.setClassName(context, className);
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        // When no activity matches, the result is null, so the base handler returns false and
        // starts nothing.
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return intent;
        }
        return null;
    }

}
