/*
 * Lets a web page schedule a repeating system alarm. parse copies the message fields into an
 * AlarmBean and keeps the whole JSON text as its push message; dispatch then tries to schedule it,
 * records the outcome on the bean with setIssuccess, and reports the bean under the "setalarm"
 * action whether or not scheduling worked. When the alarm fires, the broadcast carries that JSON
 * text.
 */
package com.dortefen.weizhang.business.webview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web 页面设置系统闹钟
 */
public class SetAlarmParser extends BaseParser<AlarmBean> {

    /* 重复间隔转换 */
    private long repeatIntervalToMillis(int repeatInterval) {
        // Maps codes 0 to 3 onto none, hourly, daily and weekly; for example 3 gives 86,400,000 ×
        // 7 = 604,800,000 ms, and any unknown code falls back to 0.
        switch (repeatInterval) {
            case 0:
                return 0L;
            case 1:
                return AlarmManager.INTERVAL_HOUR;
            case 2:
                return AlarmManager.INTERVAL_DAY;
            case 3:
                return AlarmManager.INTERVAL_DAY * 7;
            default:
                return 0L;
        }
    }

    /* 设置闹钟 */
    private boolean setAlarm(AlarmBean alarm, Context context) {
        // Returns false without scheduling when the bean is null, n is empty or not an integer,
        // the time cannot be parsed, or the time is already past.
        if (alarm == null) {
            return false;
        }

        final String ALARM_INTENT_ACTION = "com.dortefen.weizhang.intent.action.refresh_alarm";

        Intent intent = new Intent(ALARM_INTENT_ACTION);
        intent.putExtra("alarm_bean", alarm.getPushMessage());

        int num = 0;
        long repeatTime = repeatIntervalToMillis(alarm.getRepeatInterval());

        if (TextUtils.isEmpty(alarm.getN())) {
            Logger2.warn("闹钟参数 n为空");
            return false;
        } else {
            try {
                // n becomes the PendingIntent request code, so alarms with different n stay
                // separate, while a repeat of the same n with FLAG_UPDATE_CURRENT updates the
                // existing one.
                num = Integer.valueOf(alarm.getN());
            } catch (NumberFormatException e) {
                Logger2.warn("闹钟参数 n无效");
                return false;
            }
        }

        long triggerTime = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time is read in the device's default time zone; a missing time makes parse
            // throw, which the catch turns into false.
            triggerTime = format.parse(alarm.getTime()).getTime();

            long nowTime = System.currentTimeMillis();
            // A trigger time equal to now is still accepted; only a strictly earlier time is
            // refused.
            if (nowTime > triggerTime) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        Logger2.info("alarm set success");
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatTime,
                PendingIntent.getBroadcast(context.getApplicationContext(), num, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return true;
    }

    @Override
    public AlarmBean parse(JSONObject json) {
        return parseAlarm(json);
    }

    public void applyAlarm(AlarmBean alarm, Context context, WebActionCallback callback) {
        alarm.setIssuccess(setAlarm(alarm, context));

        callback.callAction("setalarm", alarm);
    }

    @Override
    public void dispatch(AlarmBean entity, Context context, WebActionCallback callback) {
        applyAlarm(entity, context, callback);
    }

    public AlarmBean parseAlarm(JSONObject json) {

        AlarmBean alarm = new AlarmBean();
        alarm.setPushMessage(json.toString());
        Logger2.debug("SetAlarmParser parser json = " + json);
        try {
            if (json.has("repeatInterval")) {
                alarm.setRepeatInterval(json.getInt("repeatInterval"));
            }
            if (json.has("time")) {
                alarm.setTime(json.getString("time"));
            }
            if (json.has("type")) {
                alarm.setType(json.getString("type"));
            }
            if (json.has("n")) {
                alarm.setN(json.getString("n"));
            }
            if (json.has("callback")) {
                alarm.setCallback(json.getString("callback"));
            }
        } catch (JSONException e) {
            Logger2.error("SetAlarmParser parser error", e);
        }
        return alarm;
    }
}
