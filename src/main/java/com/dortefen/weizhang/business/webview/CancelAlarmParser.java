/*
 * Cancels an alarm named by the web page and reports back. parse reads n and callback into an
 * AlarmBean. dispatch rebuilds the broadcast PendingIntent for the refresh_alarm action with n as
 * the request code, cancels it through AlarmManager, stores the outcome in the bean and returns
 * the bean to the page as the "cancelalarm" action.
 */
package com.dortefen.weizhang.business.webview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelAlarmParser extends BaseParser {
    public static String ACTION = "cancelalarm";

    private boolean cancelAlarm(AlarmBean alarmBean, Context context) {
        // Stays false when the bean is null or n is empty, and no system call is made.
        boolean isSuccess = false;
        // 参数如果为空
        if (alarmBean == null ||
                TextUtils.isEmpty(alarmBean.getN())
                ) {

        } else {

            AlarmManager mAlarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent("com.dortefen.weizhang.intent.action.refresh_alarm");

            // AlarmManager cancels alarms whose PendingIntent matches this intent and request
            // code, so n must equal the code the alarm was set with; for example, n "3" targets
            // request code 3.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context
                    .getApplicationContext(), Integer.valueOf(alarmBean.getN()), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mAlarmManager.cancel(pendingIntent);
            // Success only means the cancel was issued, not that a matching alarm existed.
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public Object parse(JSONObject json) {
        return parseCancel(json);
    }

    public void handleCancel(AlarmBean bean, Context context, WebActionCallback callback) {
        // 参数设置是否成功
        bean.setIssuccess(cancelAlarm(bean, context));
        callback.callAction(ACTION, bean);
    }

    @Override
    public void dispatch(Object data, Context context, WebActionCallback callback) {
        handleCancel((AlarmBean) data, context, callback);
    }

    public AlarmBean parseCancel(JSONObject json) {
        if (null == json) {
            return null;
        }
        Logger2.debug("CancelAlarmParser parser json = " + json);
        AlarmBean alarmBean = new AlarmBean();
        try {

            if (json.has("n")) {
                alarmBean.setN(json.getString("n"));
            }
            if (json.has("callback")) {
                alarmBean.setCallback(json.getString("callback"));
            }

        } catch (JSONException e) {
            Logger2.warn("CancelAlarmParser parser error", e);
        }
        return alarmBean;
    }

}
