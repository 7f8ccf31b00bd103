/*
 * IntentService that acts on the integer "state" extra; "source" is only logged. Each state
 * cancels the scheduled broadcast alarm, starts LegoSendAndWriteService with the send action, does
 * both, or only logs. A missing state reads as -1 and does nothing.
 */
package com.dortefen.lego.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortefen.lego.log.ServiceStarter;
import com.dortefen.lego.utils.Logger2;

public class LegoReportStrategyService extends BaseIntentService {

    public LegoReportStrategyService() {
        super("LegoReportStrategyService");
    }

    private static final String TAG = Logger2.tagFor(LegoReportStrategyService.class);

    /**
     * Rebuilds the broadcast PendingIntent with the same action and request code 1 so that
     * AlarmManager.cancel can match and remove the scheduled alarm. Failures are only logged.
     */
    private void cancelAlarm(Context context) {
        try {
            Intent intent = new Intent("com.dortefen.lego.clientlog.receiver");
            PendingIntent sender = PendingIntent.getBroadcast(
                    context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        } catch (Exception e) {
            Logger2.error(e, TAG, "cancel alarm");
        }
    }

    private void triggerSend(Context context) {
        LegoLogManager.startSendService(context);
    }

    /**
     * Only cancels the alarm through ServiceStarter; the actual send comes from the triggerSend
     * call that follows it in each caller.
     */
    private void sendNow(Context mContext) {
        ServiceStarter.cancelAlarm(mContext);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int action = intent.getIntExtra("state", -1);
        int source = intent.getIntExtra("source", -1);
        Logger2.debug(TAG, "**onHandleIntent source= %s ,state = %s", source, action);
        // 11 cancels this service's alarm and then sends; 12 only cancels; 15 only logs; 14 sends
        // without cancelling. 16 and 13 both cancel through ServiceStarter on the application
        // context and then send, so they behave the same here.
        switch (action) {
            case 11:
                Logger2.debug(TAG, "**ActionLogObservService state open");
                cancelAlarm(this);
                triggerSend(this);
                break;
            case 12:
                Logger2.debug(TAG, "**ActionLogObservService state cancel");
                cancelAlarm(this);
                break;
            case 15:
                Logger2.debug(TAG, "**ActionLogObservService state delay open");
                break;
            case 14:
                Logger2.debug(TAG, "**ActionLogObservService state send");
                triggerSend(this);
                break;
            case 16:
                Logger2.debug(TAG, "**ActionLogObservService state force send");
                sendNow(getApplicationContext());
                triggerSend(this);
                break;
            case 13:
                Logger2.debug(TAG, "**ActionLogObservService state force & stopnext send");
                sendNow(getApplicationContext());
                triggerSend(this);
                break;
            default:
                break;
        }
    }

}
