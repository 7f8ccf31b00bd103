/*
 * Replays push messages that were stored without reaching a callback, then replays stored arrive
 * and click reports, all on an AsyncTask worker thread. init() places the callback and Context in
 * static fields that every run shares, done() starts the task, and clear() drops the callback and
 * Context. dispatch() reads stored messages through MessageDao, hands those meant for the current
 * user, or for no user, to the callback and deletes them, then handles pending reports the same
 * way.
 */
package com.dortefen.wbpush;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortefen.wbpush.db.MessageDao;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.receiver.MessageCallbacks;

import java.util.ArrayList;

public class UnCallbackMessageDispatchTask extends AsyncTask<Void, Integer, Integer> {
    private static String TAG = "DispatchUnCallbackMessageTask";
    private static Context context;
    /**
     * Single task that done() reuses; init() sets it back to null but clear() leaves it, so a
     * finished instance stays until the next init().
     */
    private static UnCallbackMessageDispatchTask instance;
    private static MessageCallbacks.MessageCallback listener;

    public static void init(MessageCallbacks.MessageCallback messageCallback, Context context) {
        listener = messageCallback;
        UnCallbackMessageDispatchTask.context = context;
        instance = null;
    }

    public static void clear() {
        listener = null;
        context = null;
    }

    /**
     * Returns -1 when no callback is set or a DAO query yields null, otherwise 0; 0 is also
     * returned after a caught exception has been logged.
     */
    protected Integer dispatch(Void... ignore) {
        if (listener == null) {
            return -1;
        }
        try {
            ArrayList<UnCallBackMessage> list = (ArrayList) MessageDao.getInstance(context).queryAll(ParameterManager.getInstance().newUnCallBackMessage(new Push.PushMessage(), false, null, null));
            if (list == null) {
                PushUtils2.logDebug(TAG, "doInBackground no UnCallBackMessage");
                return -1;
            }
            PushUtils2.logDebug(TAG, "doInBackground UnCallBackMessage size:" + list.size());
            // currentUserID is null when no user info is set; then only messages with an empty
            // userid pass the first loop.
            String currentUserID = ParameterManager.getInstance().getCurrentUserInfo() != null ? ParameterManager.getInstance().getCurrentUserInfo().getUserid() : null;
            boolean hasCallback = false;
            for (int i = 0; i < list.size(); i++) {
                UnCallBackMessage msg = list.get(i);
                // Worked cases with current user "u1": msg.userid "U1" is delivered (case is
                // ignored), "u2" is skipped and logged, and an empty userid is delivered whatever
                // the current user. Skipped messages stay stored.
                if ((currentUserID == null || !currentUserID.equalsIgnoreCase(msg.userid)) && !TextUtils.isEmpty(msg.userid)) {
                    PushUtils2.logDebug(TAG, "doInBackground onMessageArrive UnCallBackMessage currentUserID :" + currentUserID + " msg.userid:" + msg.userid);
                } else {
                    PushUtils2.logDebug(TAG, "doInBackground onMessageArrive UnCallBackMessage to userid:" + msg.userid);
                    // pushType stays XM_PUSH_TYPE unless messageoinfos holds at least two entries;
                    // a map holding only "pushType" keeps the default.
                    String pushType = ParameterManager.XM_PUSH_TYPE;
                    if (msg.messageoinfos != null && msg.messageoinfos.size() > 1) {
                        pushType = msg.messageoinfos.get("pushType");
                    }
                    listener.onMessageArrive(pushType, msg.messagetype, msg.messageid, msg.messagecontent, msg.passThrough, msg.messageTitle, msg.messageDesc, false, context, null, null, msg.messageContentType, "");
                    // Each delivered message is deleted by its messageid right after its callback,
                    // so if a later step throws, messages already handed over are not replayed.
                    MessageDao.getInstance(context).deleteByKey(ParameterManager.getInstance().newUnCallBackMessage(new Push.PushMessage(), false, null, null), msg.messageid);
                    hasCallback = true;
                }
            }
            // Messages stored under the default user id are delivered once a user is known
            for (int i = 0; i < list.size(); i++) {
                UnCallBackMessage msg = list.get(i);
                // Unlike the first loop, these are not deleted one by one; a single deleteByKey
                // keyed by DEFAULT_CODE runs after the loop.
                if (currentUserID != null && ParameterManager.DEFAULT_CODE.equalsIgnoreCase(msg.userid)) {
                    PushUtils2.logDebug(TAG, "doInBackground onMessageArrive UnCallBackMessage to userid:" + msg.userid);
                    String pushType = ParameterManager.XM_PUSH_TYPE;
                    if (msg.messageoinfos != null && msg.messageoinfos.size() > 1) {
                        pushType = msg.messageoinfos.get("pushType");
                    }
                    listener.onMessageArrive(pushType, msg.messagetype, msg.messageid, msg.messagecontent, msg.passThrough, msg.messageTitle, msg.messageDesc, false, context, null, null, msg.messageContentType, "");
                    hasCallback = true;
                }
            }
            // hasCallback is also set by first-loop deliveries, so this delete can run when no
            // default-code message was sent.
            if (hasCallback) {
                MessageDao.getInstance(context).deleteByKey(ParameterManager.getInstance().newUnCallBackMessage(new Push.PushMessage(), false, null, null), ParameterManager.DEFAULT_CODE);
            }
            // Pending reports are queried the same way, passing an ARRIVE parameter built from
            // empty strings; a null result ends the run with -1 after the messages above were
            // already delivered.
            ArrayList<ArriveReportParameter> unReportMessages = (ArrayList) MessageDao.getInstance(context).queryAll(ParameterManager.getInstance().createArriveReportParameter("", ArriveReportParameter.OperateType.ARRIVE, "", context));
            if (unReportMessages == null) {
                PushUtils2.logDebug(TAG, "doInBackground no unReportMessages");
                return -1;
            }
            PushUtils2.logDebug(TAG, "doInBackground unReportMessages size:" + unReportMessages.size());
            for (int i = 0; i < unReportMessages.size(); i++) {
                ArriveReportParameter param = unReportMessages.get(i);
                if (!TextUtils.isEmpty(param.msgid)) {
                    // The report row is removed before the callback fires, so a callback that
                    // throws loses that report instead of repeating it.
                    MessageDao.getInstance(context).deleteByKey(param, param.msgid);
                    // op "1" maps to ARRIVE; any other value, null included, maps to CLICK.
                    listener.onReportMessage(param.msgid, "1".equalsIgnoreCase(param.op) ? ArriveReportParameter.OperateType.ARRIVE : ArriveReportParameter.OperateType.CLICK, param.pushtype, context);
                } else {
                    // Rows without a msgid cannot be reported, so they are removed through
                    // deleteWithArgs instead of by key.
                    MessageDao.getInstance(context).deleteWithArgs(param, "msgid is null", null);
                }
            }
        } catch (Exception exception) {
            PushUtils2.logError(TAG, "doInBackground error: " + exception.toString());
        }
        return 0;
    }

    @Override
    protected Integer doInBackground(Void[] objArr) {
        // Runs on AsyncTask's background thread, so every callback in dispatch is invoked off the
        // main thread.
        return dispatch(objArr);
    }

    /**
     * An AsyncTask runs only once, so a running or finished instance is just logged; init() clears it so the
     * next call builds a fresh task.
     */
    public static void done() {
        if (instance == null) {
            instance = new UnCallbackMessageDispatchTask();
        }
        if (instance.getStatus() != AsyncTask.Status.PENDING) {
            PushUtils2.logDebug(TAG, "Instance has been executed");
        } else {
            // AsyncTask throws IllegalStateException if one instance is executed twice, and the
            // PENDING check above prevents that.
            instance.execute(new Void[0]);
        }
    }
}
