/*
 * Base push-message handler in a template-method shape: the public click entry calls an
 * overridable intent builder, then decides how to start the result depending on whether
 * LaunchActivity has already run. The default builder opens HomeActivity, and subclasses swap in
 * other targets or return null to cancel. The handler is Serializable together with the message it
 * holds.
 */
package com.dortefen.weizhang.business.message;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.util.LogUtil;
import com.dortefen.weizhang.business.message.MessageNotifiyBean.PushMessage;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;

import java.io.Serializable;

/**
 * @类名: [com.dortefen.weizhang.business.message.DefaultMessageHandler]
 * @包名: [com.dortefen.weizhang.business.message]
 * @描述: [消息通知Handler的基类, 实现设计模式中的模板方法]
 */
public class DefaultMessageHandler implements PushMessageHandler, Serializable {

    private static final long serialVersionUID = 1L;
    protected PushMessage mMessage;

    public DefaultMessageHandler(PushMessage message) {
        mMessage = message;
    }

    @Override
    public PushMessage getPushMessage() {
        return mMessage;
    }

    /**
     * Default target for types without their own handler; subclasses override this, and returning
     * null aborts the click.
     */
    public Intent onClickNotification(Context context, PushMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        return intent;
    }

    @Override
    public boolean onClickNotification(Context context, boolean isFromBackground) {
        // Calls the overridable builder with the stored message, so subclasses choose the target
        // without touching the launch logic below.
        Intent msgIntent = onClickNotification(context, mMessage);
        if (msgIntent == null) {
            return false;
        }
        msgIntent.putExtra("NOTIFIY_MESSAGE", mMessage);
        if (LaunchActivity.launched) {
            Logger2.info("App is alive");
            LogUtil.logDebug("app存活");
            // NEW_TASK is needed because the context passed in need not be an Activity.
            msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (NotificationClickHandler.shouldOpenIntent(msgIntent)) {
                msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(msgIntent);
        } else {
            Logger2.info("App is not alive");
            LogUtil.logInfo("app死亡");
            // With no live app, LaunchActivity is started instead, carrying the message and the
            // built target intent under NOTIFIY_NEXT_INTENT.
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NOTIFIY_MESSAGE", mMessage);
            intent.putExtra("NOTIFIY_NEXT_INTENT", msgIntent);
            context.startActivity(intent);
        }
        return true;
    }
}
