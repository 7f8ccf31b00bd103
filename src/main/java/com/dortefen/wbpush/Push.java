/*
 * Runs push registration for the app as one shared instance. registerPush must run first: it sets
 * mContext and enabled, which the public bind methods check. It then either restores a device id
 * and channel access infos from MessageDao or fetches them over HTTP, and registers the MiPush and
 * igexin channels through registerPushServices. Token arrivals go to onTokenArrive, which may post
 * the token through bindToken; both paths move pushStatus forward and chain into bindUserID and
 * bindAlias, which drain queues held by ParameterManager. Arriving messages pass through
 * onMessageArrive, are reported and de-duplicated, and reach listeners on the main looper, spaced
 * apart by getDelayTime. The device-id, alive, token, user-id and alias steps claim a named
 * MultiInstanceSyncLogic point before posting and release it in their callbacks.
 */
package com.dortefen.wbpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.dortefen.wbpush.db.MessageDao;
import com.dortefen.wbpush.http.HttpCallback;
import com.dortefen.wbpush.http.HttpClientManager;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.receiver.ErrorCodes;
import com.dortefen.wbpush.receiver.MessageCallbacks;
import com.dortefen.wbpush.receiver.WBPushIntentService;
import com.dortefen.wbpush.service.WBPushService;
import com.dortefen.wbpush.logic.JsonLogic;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements MessageCallbacks.MessageCallback, so the receiver side can hand message arrivals and
 * report requests to onMessageArrive and onReportMessage.
 */
public class Push implements MessageCallbacks.MessageCallback {

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances. On
     * that first call the static listener list is created twice: once by the constructor and once
     * here. Later calls return the same object and leave the list and its registered listeners
     * untouched.
     */
    public synchronized static Push getInstance() {
        if(instance == null) {
            instance = new Push();
            messageListeners = new ArrayList<MessageListener>();
        }
        return instance;
    }

    /**
     * OnMessage is called on the main looper after the delay from getDelayTime. It is called only
     * when at least one listener is registered at the moment the message arrives.
     */
    public interface MessageListener {
        void OnMessage(PushMessage message);
    }

    /**
     * Called on the main looper through notifyErrorInfo. It receives both network failures and the
     * non-zero msgCode and msgdesc returned by the backend.
     */
    public interface PushErrorListener {
        void onError(int code, String error);
    }

    /**
     * Gets only the message id. It is called after NotificationMessageClickedListener, which gets
     * the whole PushMessage for the same click.
     */
    public interface NotificationClickedListener {
        void onNotificationClicked(String messageId);
    }

    /**
     * Still called in every place that calls DeviceIDAvailableListener, with the same device id,
     * so either listener can be used.
     */
    @Deprecated
    public interface DeviceIDAvalibleListener {
        @Deprecated
        void onDeviceIDAvalible(String deviceId);
    }

    /**
     * Called with the device id once it is stored, whether it came from the cache, the backend or
     * the DEBUG stub.
     */
    public interface DeviceIDAvailableListener {
        void onDeviceIDAvailable(String deviceId);
    }

    /**
     * Invoked from notifyNotificationClicked on the main looper, before the id-only
     * NotificationClickedListener.
     */
    public interface NotificationMessageClickedListener{
        void onNotificationClicked(PushMessage pushMessage);
    }

    /**
     * A PassThrough message that is shown as a notification is handed to listeners as Notify (see
     * onMessageArrive).
     */
    public enum MessageType {
        Notify,
        PassThrough,
    }

    /**
     * onMessageArrive fills messageID, messageType, messageContent, messageContentType and
     * messageInfos. messageInfos always holds a "pushType" entry. badge, sound and alert are not
     * set there.
     */
    public static class PushMessage {
        public String messageID;
        public MessageType messageType;
        public String messageContent;
        public int badge;
        public String sound;
        public String alert;
        public Map<String, String> messageInfos;
        public int messageContentType;
    }

    /**
     * UNREGISTER becomes REQUESTBINDER when a user id is queued before any token is handled. A
     * token step then sets REGISTER, and bindUserID sets BINDER. unregisterPush returns the status
     * to UNREGISTER.
     */
    private enum PushStatus {
        UNREGISTER,
        REGISTER,
        REQUESTBINDER,
        BINDER
    }

    private final Object lock = new Object();

    /**
     * Read and written by bindToken, onTokenArrive, bindUserID and the public bind methods. Most
     * writers are synchronized methods or callbacks; the network callbacks synchronize on their
     * own callback object, not on this instance.
     */
    private PushStatus pushStatus = PushStatus.UNREGISTER;
    /**
     * Static and shared by the single instance. Dispatch in onMessageArrive iterates it on the
     * main looper, while registration methods change it under this instance's lock.
     */
    private static ArrayList<MessageListener> messageListeners;
    private NotificationClickedListener notificationClickedListener;
    private NotificationMessageClickedListener notificationMessageClickedListener;
    private PushErrorListener errorListener;
    /**
     * Both device id listeners are kept side by side and called together. unregisterPush clears
     * both.
     */
    private DeviceIDAvalibleListener deviceIDAvalibleListener;
    private DeviceIDAvailableListener deviceIDAvailableListener;
    /**
     * Bound to the main looper, so every listener callback posted here runs on the UI thread,
     * whatever thread the network or timer callback came from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static String TAG = "Push";
    private static Push instance;
    /**
     * Set by registerPush from PushUtils2.isPushProcess. binderAlias and binderUserID return at
     * once while it is false, so in other processes they do nothing.
     */
    private static boolean enabled;
    /**
     * Holds the application context taken in registerPush. It is null before registration and
     * after unregisterPush, and reportAliveMessage returns early while it is null.
     */
    private Context mContext = null;
    /**
     * When true, the device-id, token, user-id and alias steps skip the network and act on canned
     * local results. The alive and message reports stop before posting.
     */
    private static boolean DEBUG = false;
    /**
     * Read each time registerPushServices runs. It must therefore be set before the device id step
     * completes to affect MiPush registration.
     */
    private PushConfiguration pushConfiguration;
    /**
     * Recreated by initTimer; any earlier Timer is cancelled first so alive reports do not pile
     * up.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Counts the onTokenArrive calls that got past the update check since the last registerPush,
     * which resets it to 0. A value of 1 marks the first such arrival and leads to the TOKEN_ERROR
     * report in bindToken or onTokenArrive.
     */
    private int tokenCount = 0;

    /**
     * Also creates the static list, which getInstance then replaces on first use.
     */
    private Push() {
        messageListeners = new ArrayList<MessageListener>();
    }

    /**
     * Posts at most one alive report per run, using MessageDao as the record of the last report
     * that succeeded. Callers are the device-id paths and the Timer thread. The method is
     * synchronized, so a timer tick and a registration call cannot interleave here.
     */
    private synchronized void reportAliveMessage() {
        if(mContext == null) {
            return;
        }
        AliveReportParameter parameter = ParameterManager.getInstance().getAliveReportParameter(mContext);
        // Both lookups use the fresh parameter as the row type. This returns the stored alive
        // report, if any, whose time is the baseline for throttling.
        int count = MessageDao.getInstance(mContext).getCount(parameter);
        ArrayList<AliveReportParameter> list = (ArrayList<AliveReportParameter>) MessageDao.getInstance(mContext).queryAll(parameter);
        if(DEBUG) {
            if (count != 0) {
                AliveReportParameter p = list.get(0);
                JSONObject object = JsonLogic.toJSONObject(p);
                PushUtils2.logDebug(TAG, "reportAliveMessage db AliveReportParameter:" + object.toString());
            }
        } else {
            if (count > 0 && list != null) {
                AliveReportParameter p = list.get(0);
                // Times are parsed as int text and widened to long. The division into days below
                // treats them as seconds.
                long last_time = Integer.parseInt(p.time);
                long current_time = Integer.parseInt(parameter.time);
                // A report is skipped only when the interval since the last report has not passed
                // and both times are less than a day apart. For example, with last=1000 and
                // current=4600 the gap 3600 divides to 0 days, so it returns. A gap of 86400 or
                // more gives 1 day and the report proceeds, even inside the interval.
                if(last_time + ParameterManager.ALIVE_REPORT_INTERVAL > current_time) {
                    long delta_day = (current_time - last_time) / 60 / 60 / 24;
                    if (delta_day == 0) {
                        PushUtils2.logDebug(TAG, "reportAliveMessage is not time");
                        return;
                    }
                }
            }
        }

        // If another instance has claimed "report_alive_point" (isAccessed with 300), this run
        // stops. Otherwise it claims the point itself, and the HTTP callbacks release it.
        if (MultiInstanceSyncLogic.getInstance(mContext) != null && MultiInstanceSyncLogic.getInstance(mContext).isAccessed("report_alive_point", 300)) {
            PushUtils2.logDebug(TAG, "other instance is report alive message");
            return;
        }
        if (MultiInstanceSyncLogic.getInstance(mContext) != null) {
            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("report_alive_point", true);
        }

        // Old rows are removed before posting, so at most the row saved on success remains. After
        // a failure there is no baseline, and the next tick reports again.
        MessageDao.getInstance(mContext).deleteAll(parameter);

        // A parameter that cannot be serialized ends the run here, before any network call.
        JSONObject object = JsonLogic.toJSONObject(parameter);
        if(object == null) {
            return;
        }

        PushUtils2.logDebug(TAG, "reportAliveMessage AliveReportParameter:" + object.toString());
        // In DEBUG the old rows are already deleted and nothing is saved, so each call goes as far
        // as this point.
        if(DEBUG) {
            return;
        }
        // The body is the serialized parameter. REQUEST_TYPE and the app id are passed along with
        // it. Results arrive on the callback, not on this thread.
        HttpClientManager.getInstance(mContext).post(PushUtils2.liveReportUrl,
                new HttpCallback() {
                    @Override
                    public void onFailure(String error) {
                        PushUtils2.logDebug(TAG, "reportAliveMessage postAsyn fail:" + error);
                        notifyErrorInfo(ErrorCodes.NET_FAIL, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.NET_FAIL));
                        if(MultiInstanceSyncLogic.getInstance(mContext) != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("report_alive_point", false);
                        }
                    }

                    @Override
                    public synchronized void onSuccess(String t) {
                        if (t == null) {
                            return;
                        }

                        PushUtils2.logDebug(TAG, "reportAliveMessage postAsyn success:" + t.toString());
                        MessageReponseInfo responseInfo = JsonLogic.parseObject(t, MessageReponseInfo.class);
                        if (responseInfo == null) {
                            PushUtils2.logError(TAG, "report aliveMessage responseInfo is null");
                            return;
                        }
                        // Only msgCode 0 saves the parameter, and its time becomes the baseline
                        // the next call compares against.
                        if (responseInfo.msgCode == 0) {
                            MessageDao.getInstance(mContext).save(parameter);
                        } else {
                            notifyErrorInfo(responseInfo.msgCode, responseInfo.msgdesc);
                        }
                        if(MultiInstanceSyncLogic.getInstance(mContext) != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("report_alive_point", false);
                        }
                    }
                }, object.toString(), ParameterManager.REQUEST_TYPE
                , ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Fetches the device id and channel access infos from the backend. registerPush calls it only
     * after claiming "get_device_id_point", and the callbacks below release that point. On success
     * it stores the result, registers channels, notifies the device id listeners, reports alive
     * and starts the timer.
     */
    private void getDeviceID() {
        JSONObject object = JsonLogic.toJSONObject(ParameterManager.getInstance().getDeviceIDParameter(mContext));
        if(object == null) {
            return;
        }
        PushUtils2.logDebug(TAG, "getDeviceID DeviceIDParameter:" + object.toString());
        // The DEBUG path fakes a successful response: a fixed device id, user-id binding disabled,
        // and "mi" and "gt" access infos built from ParameterManager constants. It is saved like a
        // real response so registerFromCache can find it later.
        if (DEBUG) {
            ParameterManager.getInstance().setDeviceId("1111111", mContext);
            ParameterManager.getInstance().setEnableBinderUserId(false);
            ArrayList<DeviceResponseInfo.AccessInfo> accessInfoArrayList = new ArrayList<DeviceResponseInfo.AccessInfo>();
            DeviceResponseInfo.AccessInfo miAccessInfo = new DeviceResponseInfo.AccessInfo("mi", ParameterManager.XM_PUSH_KEY, ParameterManager.XM_PUSH_ID);
            DeviceResponseInfo.AccessInfo gtAccessInfo = new DeviceResponseInfo.AccessInfo("gt", ParameterManager.GT_PUSH_KEY, ParameterManager.GT_PUSH_ID);
            accessInfoArrayList.add(miAccessInfo);
            accessInfoArrayList.add(gtAccessInfo);
            ParameterManager.getInstance().setAccessInfos(accessInfoArrayList);
            DeviceResponseInfo deviceResponseInfo = new DeviceResponseInfo(10,"ok",ParameterManager.getInstance().getDeviceId(mContext),ParameterManager.getInstance().isEnableBinderUserId(),accessInfoArrayList);
            MessageDao.getInstance(mContext).save(deviceResponseInfo);
            // Released straight away, since no request is in flight in this path.
            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("get_device_id_point", false);
            if(!checkPermission(mContext)) {
                PushUtils2.logError(TAG, "getDeviceID no permission not excute");
                return;
            }

            if (deviceIDAvalibleListener != null) {
                deviceIDAvalibleListener.onDeviceIDAvalible(deviceResponseInfo.devid);
            }

            if (deviceIDAvailableListener != null) {
                deviceIDAvailableListener.onDeviceIDAvailable(deviceResponseInfo.devid);
            }

            // UnCallbackMessageDispatchTask was set up by registerPush. done() runs only after the
            // device id is stored, here and in the other two paths that publish a device id.
            UnCallbackMessageDispatchTask.done();

            reportAliveMessage();

            registerPushServices(mContext);
            return;
        }
        // The request body is the device id parameter, sent with the same request type and app id
        // as the other posts.
        HttpClientManager.getInstance(mContext).post(PushUtils2.deviceIdUrl,
                new HttpCallback() {
                    @Override
                    public void onFailure(String error) {
                        PushUtils2.logError(TAG, "getDeviceID postAsyn fail:" + error);
                        notifyErrorInfo(ErrorCodes.NET_FAIL, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.NET_FAIL));
                        MultiInstanceSyncLogic.getInstance(mContext).setAccessed("get_device_id_point", false);
                    }

                    @Override
                    public synchronized void onSuccess(String t) {
                        // Every early exit in this callback releases "get_device_id_point", so
                        // instances waiting on it are not held up after a failed fetch.
                        if (t == null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("get_device_id_point", false);
                            return;
                        }

                        PushUtils2.logDebug(TAG, "getDeviceID postAsyn success:" + t.toString());
                        DeviceResponseInfo deviceResponseInfo = JsonLogic.parseObject(t, DeviceResponseInfo.class);
                        if (deviceResponseInfo == null) {
                            PushUtils2.logError(TAG, "get deviceID responseInfo is null");
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("get_device_id_point", false);
                            return;
                        }
                        // A new device id is accepted here. Stored user info, alias and the last
                        // token bind time are cleared first, so later comparisons in bindUserID,
                        // bindAlias and onTokenArrive no longer match values saved under the old
                        // id.
                        if (deviceResponseInfo.msgCode == 0) {
                            PushUtils2.logDebug(TAG, "getDeviceID postAsyn success devid:" + deviceResponseInfo.devid);
                            UserInfo userInfo = ParameterManager.getInstance().getSavedUserInfo(mContext);
                            String alias = ParameterManager.getInstance().getSavedAlias(mContext);
                            // 清除保存的userid
                            if((userInfo != null) && !TextUtils.isEmpty(userInfo.getUserid())) {
                                ParameterManager.getInstance().clearStoredUserInfo(mContext);
                            }
                            // 清除alias
                            if(!TextUtils.isEmpty(alias)) {
                                ParameterManager.getInstance().clearStoredAlias(mContext);
                            }

                            // 清除绑定token的时间间隔
                            ParameterManager.getInstance().clearLastBinderTokenTime(mContext);

                            // These setters run before registerPushServices, which reads the
                            // channel support flags and ids back from ParameterManager.
                            ParameterManager.getInstance().setDeviceId(deviceResponseInfo.devid, mContext);
                            ParameterManager.getInstance().setEnableBinderUserId(deviceResponseInfo.binduser);
                            ParameterManager.getInstance().setAccessInfos(deviceResponseInfo.push);
                            // Saved as a row that MessageDao.query finds by device id. hasDeviceID
                            // and registerFromCache look it up that way on the next registerPush.
                            MessageDao.getInstance(mContext).save(deviceResponseInfo);

                            if(!checkPermission(mContext)) {
                                PushUtils2.logError(TAG, "getDeviceID no permission not excute");
                                return;
                            }
                            // In this path channels are registered before the listeners are told
                            // the id. The DEBUG path does it the other way round.
                            registerPushServices(mContext);

                            if (deviceIDAvalibleListener != null) {
                                deviceIDAvalibleListener.onDeviceIDAvalible(deviceResponseInfo.devid);
                            }

                            if (deviceIDAvailableListener != null) {
                                deviceIDAvailableListener.onDeviceIDAvailable(deviceResponseInfo.devid);
                            }

                            UnCallbackMessageDispatchTask.done();

                            // 上报存活点
                            reportAliveMessage();

                            // 启动存活定时器
                            initTimer();

                        } else {
                            // Nothing is stored when msgCode is not 0, so the device id stays
                            // unknown. The code and description reach the error listener.
                            PushUtils2.logError(TAG, "getDeviceID deviceResponseInfo error:" + deviceResponseInfo.msgCode + deviceResponseInfo.msgdesc);
                            notifyErrorInfo(deviceResponseInfo.msgCode, deviceResponseInfo.msgdesc);
                        }
                        MultiInstanceSyncLogic.getInstance(mContext).setAccessed("get_device_id_point", false);
                    }
                }, object.toString(), ParameterManager.REQUEST_TYPE
                , ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Restores device state from the MessageDao row keyed by the stored device id, without network
     * access. It then does what a successful fetch does: register channels, notify the listeners,
     * mark the dispatch task done and report alive. The caller starts the timer afterwards.
     */
    private void registerFromCache() {
        PushUtils2.logDebug(TAG, "registerPush there is appid in catch");
        String deviceID = ParameterManager.getInstance().getDeviceId(mContext);
        DeviceResponseInfo parameter = ParameterManager.getInstance().newDeviceResponseInfo(0,"","",false,null);
        // A missing row ends the call silently apart from the log, so no channels are registered
        // and no listeners are called.
        parameter = (DeviceResponseInfo) MessageDao.getInstance(mContext).query(parameter, deviceID);
        if(parameter == null) {
            PushUtils2.logError(TAG, "getDeviceIDFromCatch deviceResponseInfo is null");
            return;
        }
        PushUtils2.logDebug(TAG, "parameter.devid:" + parameter.devid
                + " binduser:"+parameter.binduser);

        for (int i = 0; i < parameter.push.size(); i++) {
            DeviceResponseInfo.AccessInfo accessInfo = parameter.push.get(i);
            // The log prints the type and access id of each access info but masks the key.
            PushUtils2.logDebug(TAG,  "registerPush " + i + " tyep:"+accessInfo.type + " accessid"+accessInfo.accessid + " accesskey:***");
        }

        // The device id read at the top is written back. The listeners below receive the row's
        // devid field.
        ParameterManager.getInstance().setDeviceId(deviceID, mContext);
        ParameterManager.getInstance().setEnableBinderUserId(parameter.binduser);
        ParameterManager.getInstance().setAccessInfos(parameter.push);

        if(!checkPermission(mContext)) {
            PushUtils2.logError(TAG, "registerPush no permission not excute");
            return;
        }

        registerPushServices(mContext);

        if (deviceIDAvalibleListener != null) {
            deviceIDAvalibleListener.onDeviceIDAvalible(parameter.devid);
        }

        if (deviceIDAvailableListener != null) {
            deviceIDAvailableListener.onDeviceIDAvailable(parameter.devid);
        }

        UnCallbackMessageDispatchTask.done();

        reportAliveMessage();
    }

    /**
     * Posts the current TokenParameter so the backend binds this device's channel tokens. Another
     * instance holding "bind_token_point" makes it return at once. On success it records the bind
     * time, advances pushStatus, and starts user-id and alias binding that was waiting for
     * registration.
     */
    private void bindToken() {
        if (MultiInstanceSyncLogic.getInstance(mContext) != null && MultiInstanceSyncLogic.getInstance(mContext).isAccessed("bind_token_point", 300)) {
            PushUtils2.logDebug(TAG, "bindToken other instance has binded Token");
            return;
        }
        if (MultiInstanceSyncLogic.getInstance(mContext) != null) {
            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_token_point", true);
        }

        PushUtils2.logDebug(TAG, "bindToken");

        TokenParameter parameter = ParameterManager.getInstance().getTokenParameter(mContext);
        JSONObject object = JsonLogic.toJSONObject(parameter);
        if(object == null) {
            return;
        }

        PushUtils2.logDebug(TAG, "bindToken TokenParameter:" + object.toString());

        if (DEBUG) {
            // tokenCount is 1 only on the first counted token arrival since registerPush. In that
            // case TOKEN_ERROR is passed to the error listener.
            if (tokenCount == 1) {
                onError(ErrorCodes.TOKEN_ERROR, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.TOKEN_ERROR));
            }

            // REQUESTBINDER means binderUserID was called before registration. The status moves to
            // REGISTER and the queued user ids are bound now. UNREGISTER becomes REGISTER, and
            // BINDER stays as it is.
            if (pushStatus == PushStatus.REQUESTBINDER) {
                pushStatus = PushStatus.REGISTER;
                bindUserID();
            } else if (pushStatus != PushStatus.BINDER) {
                pushStatus = PushStatus.REGISTER;
            }

            // isReady is set by binderAlias when an alias was queued before registration.
            // bindAlias clears it once a request has been sent.
            if (ParameterManager.getInstance().isReady()) {
                bindAlias();
            }
            return;
        }
        HttpClientManager.getInstance(mContext).post(PushUtils2.bindTokenUrl,
                new HttpCallback() {
                    @Override
                    public void onFailure(String error) {
                        PushUtils2.logDebug(TAG, "bindToken postAsyn fail:" + error);
                        notifyErrorInfo(ErrorCodes.NET_FAIL, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.NET_FAIL));
                        if(MultiInstanceSyncLogic.getInstance(mContext) != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_token_point", false);
                        }
                    }

                    @Override
                    public synchronized void onSuccess(String t) {
                        // Only a parsed response with msgCode 0 advances the state. Other codes go
                        // to the error listener and leave pushStatus as it was.
                        if (t == null) {
                            return;
                        }

                        PushUtils2.logDebug(TAG, "bindToken postAsyn success:" + t.toString());
                        MessageReponseInfo bindTokenResponseInfo = JsonLogic.parseObject(t, MessageReponseInfo.class);
                        if (bindTokenResponseInfo == null) {
                            PushUtils2.logError(TAG, "bindtoken onResponse error");
                            return;
                        }
                        if (bindTokenResponseInfo.msgCode == 0) {
                            if (tokenCount == 1) {
                                onError(ErrorCodes.TOKEN_ERROR, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.TOKEN_ERROR));
                            }

                            // 保存绑定token的时间
                            ParameterManager.saveLastBinderTokenTime(mContext);

                            if (pushStatus == PushStatus.REQUESTBINDER) {
                                pushStatus = PushStatus.REGISTER;
                                bindUserID();
                            } else if (pushStatus != PushStatus.BINDER) {
                                pushStatus = PushStatus.REGISTER;
                            }

                            if (ParameterManager.getInstance().isReady()) {
                                bindAlias();
                            }
                        } else {
                            notifyErrorInfo(bindTokenResponseInfo.msgCode, bindTokenResponseInfo.msgdesc);
                        }
                        if(MultiInstanceSyncLogic.getInstance(mContext) != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_token_point", false);
                        }
                    }
                }, object.toString(), ParameterManager.REQUEST_TYPE
                , ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Binds the user at the head of ParameterManager's user queue, then calls itself for the next
     * entry. The chain stops at the queue size check below. It needs binding enabled by the device
     * response's binduser flag and a non-null current user id.
     */
    private void bindUserID() {
        if (!ParameterManager.getInstance().isEnableBinderUserId()) {
            notifyErrorInfo(ErrorCodes.USER_ID_NOT_ENABLED, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.USER_ID_NOT_ENABLED));
            return;
        }
        final UserInfo currentUserInfo = ParameterManager.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null || currentUserInfo.getUserid() == null) {
            PushUtils2.logError(TAG, "bindUserID_ error userInfo or userID is null");
            return;
        }
        // An empty queue is the base case that ends each recursive chain, both here and from the
        // success callback.
        if (ParameterManager.getInstance().getUserInfoQueueSize() == 0) {
            PushUtils2.logDebug(TAG, "bindUserID_ : size of UserIDQueue is 0,not bind");
            return;
        }
        // 上次登录绑定上的userid
        UserInfo savedUserID = ParameterManager.getInstance().getSavedUserInfo(mContext);
        // 是否发送绑定消息成功
        boolean sendSuccess = ParameterManager.getInstance().getSendUserIdSuccess(mContext);
        PushUtils2.logDebug(TAG, "userID:" + currentUserInfo.getUserid());
        if (savedUserID != null) {
            PushUtils2.logDebug(TAG, "savedUserID:" + savedUserID.getUserid() + " sendUserIDSuccess:" + sendSuccess);
        }

        // A rebind is skipped only when three things hold: the queued user equals the saved one,
        // BIND_INTERVAL has not passed since the saved bind, and the last send succeeded. For
        // example, the same user queued twice within the interval is dequeued without a request. A
        // different user, or a send still marked unfinished, goes on to post.
        if (currentUserInfo.equals(savedUserID)
                && !isTimeForBindUserID()
                && sendSuccess) { // 当前用户与上次登录绑定的不一致，即登录了新用户，不需要检查时间间隔，直接绑定
            // 当前号与上个号相同且未到绑定时间间隔且上次绑定成功,不需要再绑定
            PushUtils2.logDebug(TAG, "bindUserID_,It is not time for bind userID:" + currentUserInfo.getUserid());
            // A skipped bind still counts as bound, so the status is set to BINDER and the entry
            // leaves the queue before the next one is tried.
            pushStatus = PushStatus.BINDER;
            ParameterManager.getInstance().exitQueueUserInfo(currentUserInfo);
            if (ParameterManager.getInstance().getUserInfoQueueSize() > 0) {
                bindUserID();
            } else {
                PushUtils2.logDebug(TAG, "bindUserID_ It is not time for bind userID size of UserIDQueueSize is 0");
            }
            return;
        }

        // The skip check comes first, so a skipped bind does not claim "bind_userid_point".
        if (mContext != null && MultiInstanceSyncLogic.getInstance(mContext).isAccessed("bind_userid_point", 300)) {
            PushUtils2.logDebug(TAG, "bindUserID_ other instance has bind userid");
            return;
        }
        if (mContext != null) {
            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_userid_point", true);
        }
        JSONObject object = JsonLogic.toJSONObject(ParameterManager.getInstance().getUserIDParameter());
        if (object == null) {
            return;
        }
        PushUtils2.logDebug(TAG, "bindUserID_ UserIDParameter:" + object.toString());
        if (DEBUG) {
            pushStatus = PushStatus.BINDER;
            onError(ErrorCodes.USER_ID_ERROR, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.USER_ID_ERROR));
            return;
        }
        // The success flag is cleared before the post and set again only in onSuccess. If the
        // request fails or is lost, the next bindUserID sees sendSuccess false and posts again,
        // even inside the interval.
        ParameterManager.getInstance().saveSendUserIdSuccess(false, mContext);
        HttpClientManager.getInstance(mContext).post(PushUtils2.bindUserUrl,
                new HttpCallback() {
                    @Override
                    public void onFailure(String error) {
                        PushUtils2.logDebug(TAG, "bindUserID_ postAsyn fail:" + error);
                        notifyErrorInfo(ErrorCodes.NET_FAIL, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.NET_FAIL));
                        if(mContext != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_userid_point", false);
                        }
                    }

                    @Override
                    public synchronized void onSuccess(String t) {
                        if (t == null) {
                            return;
                        }

                        PushUtils2.logDebug(TAG, "bindUserID_ postAsyn success:" + t.toString());
                        MessageReponseInfo responseInfo = JsonLogic.parseObject(t, MessageReponseInfo.class);
                        if (responseInfo == null) {
                            PushUtils2.logError(TAG, "bindUserID responseInfo is null");
                            return;
                        }
                        PushUtils2.logDebug(TAG, "bindUserID_ postAsyn success responseInfo msgCode:" + responseInfo.msgCode);
                        if (responseInfo.msgCode == 0) {
                            if(currentUserInfo != null && !TextUtils.isEmpty(currentUserInfo.getUserid())) {
                                pushStatus = PushStatus.BINDER;
                                onError(ErrorCodes.USER_ID_ERROR, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.USER_ID_ERROR));
                            }
                            // The saved user info becomes what the skip check compares against
                            // next time.
                            ParameterManager.getInstance().saveUserInfo(mContext);
                            ParameterManager.getInstance().saveSendUserIdSuccess(true, mContext);
                            ParameterManager.getInstance().exitQueueUserInfo(currentUserInfo);
                            // The queue size is never negative, so this always recurses. The next
                            // call returns at the size check if the queue is now empty.
                            if (ParameterManager.getInstance().getUserInfoQueueSize() >= 0) {
                                bindUserID();
                            } else {
                                PushUtils2.logDebug(TAG, "bindUserID_ postAsyn success size of UserIDQueueSize is 0");
                            }
                        } else {
                            // A rejected user id is also dequeued, so one bad entry does not block
                            // later ones. It is not retried.
                            ParameterManager.getInstance().exitQueueUserInfo(currentUserInfo);
                            notifyErrorInfo(responseInfo.msgCode, responseInfo.msgdesc);
                        }
                        if(mContext != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_userid_point", false);
                        }
                    }
                }, object.toString(), ParameterManager.REQUEST_TYPE
                , ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Binds the alias at the head of ParameterManager's alias queue, then calls itself for the
     * next one. It follows the same skip, claim, post and dequeue pattern as bindUserID, but has
     * no binding-enabled check. Here savedAlias holds the queue's current alias and receivedAlias
     * the stored one.
     */
    private void bindAlias() {
        if (ParameterManager.getInstance().getAliasCount() == 0) {
            PushUtils2.logDebug(TAG, "bindAlias_ : size of AliasQueue is 0,not bind");
            return;
        }

        String savedAlias = ParameterManager.getInstance().getCurrentAlias();
        // 上次绑定上的alias
        String receivedAlias = ParameterManager.getInstance().getSavedAlias(mContext);
        // 是否发送绑定消息成功
        boolean sendAliasSuccess = ParameterManager.getInstance().getSendAliasSuccess(mContext);
        PushUtils2.logDebug(TAG, "bindAlias_ alias:" + savedAlias + " savedAlias:" + receivedAlias + " sendAliasSuccess:" + sendAliasSuccess);
        // The match ignores case, so a queued "Foo" skips when "foo" was bound. It skips only
        // inside the bind interval and after a successful send.
        if (savedAlias != null && savedAlias.equalsIgnoreCase(receivedAlias)
                && !isTimeForBindAlias()
                && sendAliasSuccess) { // 当前alias与上次登录绑定的不一致，即登录了新用户，不需要检查时间间隔，直接绑定
            // 当前alias与上次相同且未到绑定时间间隔且上次绑定成功,不需要再绑定
            PushUtils2.logDebug(TAG, "bindAlias_,It is not time for bind alias:" + savedAlias);
            ParameterManager.getInstance().exitQueueAlias(savedAlias);
            if (ParameterManager.getInstance().getAliasCount() > 0) {
                bindAlias();
            } else {
                PushUtils2.logDebug(TAG, "bindAlias_ It is not time for bind alias size of AliasQueueSize is 0");
            }
            return;
        }
        if (MultiInstanceSyncLogic.getInstance(mContext).isAccessed("bind_alias_point", 300)) {
            PushUtils2.logDebug(TAG, "binderAlias other instance has bind alias");
            return;
        }
        // The point is claimed only after the skip check, so an alias skipped inside the interval
        // never blocks other instances.
        MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_alias_point", true);
        JSONObject object = JsonLogic.toJSONObject(ParameterManager.getInstance().getAliasParamter());
        if(object == null) {
            return;
        }

        PushUtils2.logDebug(TAG, "bindAlias_ AliasParamter:" + object.toString());

        if(DEBUG) {
            onError(ErrorCodes.ALIAS_ERROR, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.ALIAS_ERROR));
            // In DEBUG no request is sent, but the ready flag is cleared the same way as after a
            // real post.
            ParameterManager.getInstance().setReady(false);
            return;
        }
        // This is cleared before the post so an unfinished send forces a rebind next time, just as
        // in bindUserID.
        ParameterManager.getInstance().saveSendAliasSuccess(false, mContext);
        HttpClientManager.getInstance(mContext).post(PushUtils2.bindAliasUrl,
                new HttpCallback() {
                    @Override
                    public void onFailure(String error) {
                        PushUtils2.logDebug(TAG, "bindAlias_ postAsyn fail:" + error);
                        notifyErrorInfo(ErrorCodes.NET_FAIL, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.NET_FAIL));
                        if(MultiInstanceSyncLogic.getInstance(mContext) != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_alias_point", false);
                        }
                    }

                    @Override
                    public synchronized void onSuccess(String t) {
                        if (t == null) {
                            return;
                        }

                        PushUtils2.logDebug(TAG, "bindAlias_ postAsyn success:" + t.toString());
                        MessageReponseInfo bindAliasResponseInfo = JsonLogic.parseObject(t, MessageReponseInfo.class);
                        if (bindAliasResponseInfo == null) {
                            PushUtils2.logError(TAG, "bindAlias responseInfo is null");
                            return;
                        }
                        PushUtils2.logDebug(TAG, "bindAlias_ postAsyn success responseInfo msgCode:" + bindAliasResponseInfo.msgCode);
                        if (bindAliasResponseInfo.msgCode == 0) {
                            // The current alias is read again at response time, and that is the
                            // one saved and dequeued.
                            String alias = ParameterManager.getInstance().getCurrentAlias();
                            if(!TextUtils.isEmpty(alias)) {
                                onError(ErrorCodes.ALIAS_ERROR, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.ALIAS_ERROR));
                            }
                            ParameterManager.getInstance().saveAlias(mContext);
                            ParameterManager.getInstance().saveSendAliasSuccess(true, mContext);
                            ParameterManager.getInstance().exitQueueAlias(alias);
                            // Recursion continues only while aliases remain, so an empty queue
                            // ends the chain here.
                            if(ParameterManager.getInstance().getAliasCount() > 0) {
                                bindAlias();
                            } else {
                                PushUtils2.logDebug(TAG, "bindAlias_ postAsyn success size of AliasQueueSize is 0");
                            }
                        } else {
                            notifyErrorInfo(bindAliasResponseInfo.msgCode, bindAliasResponseInfo.msgdesc);
                        }
                        if(MultiInstanceSyncLogic.getInstance(mContext) != null) {
                            MultiInstanceSyncLogic.getInstance(mContext).setAccessed("bind_alias_point", false);
                        }
                    }
                }, object.toString(), ParameterManager.REQUEST_TYPE
                , ParameterManager.getInstance().getAppId(mContext));
        // Runs once the post has been handed to HttpClientManager, before any response arrives.
        // The early returns above leave the ready flag set.
        ParameterManager.getInstance().setReady(false);
    }

    /**
     * True when more than BIND_INTERVAL has passed since the last successful token bind. The
     * difference is signed, so a stored time in the future gives false. For example, current=10000
     * with last=9000 is true only if BIND_INTERVAL is under 1000.
     */
    private boolean isTimeForBindToken() {
        boolean isTime = false;
        long currentTime = ParameterManager.getCurrentTimeSeconds();
        long lastTime = ParameterManager.getLastBinderTokenTime(mContext);
        if (currentTime - lastTime > ParameterManager.BIND_INTERVAL) {
            isTime = true;
        }
        PushUtils2.logDebug(TAG, "timeForBindToken:" + isTime);
        return isTime;
    }

    /**
     * Uses the absolute difference, so a saved alias time in the future also counts as due once it
     * is more than BIND_INTERVAL away. For example, last=5000 and current=1000 give 4000.
     */
    private boolean isTimeForBindAlias() {
        boolean isTime = false;
        long currentTime = ParameterManager.getCurrentTimeSeconds();
        long lastTime = ParameterManager.getInstance().getSavedAliasTime(mContext);
        if (Math.abs(currentTime - lastTime) > ParameterManager.BIND_INTERVAL) {
            isTime = true;
        }
        PushUtils2.logDebug(TAG, "timeForBindAlias:" + isTime);
        return isTime;
    }

    /**
     * Same rule as the alias check, measured from the saved user id time.
     */
    private boolean isTimeForBindUserID() {
        boolean isTime = false;
        long currentTime = ParameterManager.getCurrentTimeSeconds();
        long lastTime = ParameterManager.getInstance().getSavedUserIdTime(mContext);
        if (Math.abs(currentTime - lastTime) > ParameterManager.BIND_INTERVAL) {
            isTime = true;
        }
        PushUtils2.logDebug(TAG, "timeForBindUserID:" + isTime);
        return isTime;
    }

    private long getDelayTime() {
        long lastTime = ParameterManager.getInstance().getLastTime();
        long currentTimeSeconds = ParameterManager.getCurrentTimeSeconds();
        long cha = currentTimeSeconds - lastTime;
        long delayTime = 0;
        if (Math.abs(cha) >= ParameterManager.MESSAGE_CALLBACK_INTERVAL) {
            delayTime = 0;
        } else {
            delayTime = ParameterManager.MESSAGE_CALLBACK_INTERVAL - Math.abs(cha);
        }
        return delayTime;
    }

    /**
     * Reports alive every ALIVE_TIMER_PERIOD seconds on the Timer thread. The first run waits a
     * full period, since callers have just reported.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The catch keeps an exception from ending the Timer thread; in java.util.Timer
                // that would cancel every later run.
                try {
                    reportAliveMessage();
                } catch (Exception e) {
                    PushUtils2.logError(TAG, "initTimer: reportAliveMessage exception: " + e.toString());
                }
            }
        };
        timer.schedule(timerTask, ParameterManager.ALIVE_TIMER_PERIOD * 1000L, 1000L * ParameterManager.ALIVE_TIMER_PERIOD);
    }


    /**
     * Posts to the main looper. Both listeners are read when the task runs, so one set or cleared
     * in between is honoured.
     */
    private void notifyNotificationClicked(final PushMessage pushMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(notificationMessageClickedListener != null) {
                    notificationMessageClickedListener.onNotificationClicked(pushMessage);
                }
                if(notificationClickedListener != null) {
                    notificationClickedListener.onNotificationClicked(pushMessage.messageID);
                }
            }
        });
    }

    /**
     * Posts one arrive or click report for a message. Empty ids are ignored. Failures and non-zero
     * response codes go only to the error listener, and the report is not retried.
     */
    private void reportMessage(final String messageID, final ArriveReportParameter.OperateType operateType, final String pushType, final Context context) {
        if (TextUtils.isEmpty(messageID)) {
            return;
        }
        ArriveReportParameter arriveReportParameter = ParameterManager.getInstance().createArriveReportParameter(messageID, operateType, pushType, context);

        // 未获取到devid或appid时,将上报的检测点保存到数据库
        if ((TextUtils.isEmpty(arriveReportParameter.appid) || TextUtils.isEmpty(arriveReportParameter.devid))) {
            PushUtils2.logError(TAG, "reportMessage appid is empty,save it to db");
            // This path returns after saving and notifying, so no request is sent while appid or
            // devid is missing.
            MessageDao.getInstance(mContext).save(arriveReportParameter);
            notifyErrorInfo(ErrorCodes.APP_ID_EMPTY, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.APP_ID_EMPTY));
            return;
        }
        JSONObject object = JsonLogic.toJSONObject(arriveReportParameter);
        if (object == null) {
            return;
        }
        PushUtils2.logDebug(TAG, "reportMessage reportMessage:" + object.toString());
        if(DEBUG) {
            return;
        }

        HttpClientManager.getInstance(mContext).post(PushUtils2.msgReportUrl,
                new HttpCallback() {
                    @Override
                    public void onFailure(String error) {
                        PushUtils2.logDebug(TAG, "reportMessage postAsyn fail:" + error);
                        notifyErrorInfo(ErrorCodes.NET_FAIL, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.NET_FAIL));
                    }

                    @Override
                    public synchronized void onSuccess(String t) {
                        if (t == null) {
                            return;
                        }

                        PushUtils2.logDebug(TAG, "reportMessage postAsyn success:" + t.toString());
                        MessageReponseInfo responseInfo = JsonLogic.parseObject(t, MessageReponseInfo.class);
                        if (responseInfo == null) {
                            PushUtils2.logError(TAG, "report message responseInfo is null");
                            return;
                        }
                        // A successful report needs nothing more. Only a non-zero code is passed
                        // on.
                        if (responseInfo.msgCode != 0) {
                            notifyErrorInfo(responseInfo.msgCode, responseInfo.msgdesc);
                        }

                    }
                }, object.toString(), ParameterManager.REQUEST_TYPE
                , ParameterManager.getInstance().getAppId(mContext));
    }

    /**
     * Every error path in this class ends here. The listener is read on the main thread when the
     * task runs, so errors posted just before unregisterPush are dropped once it clears the
     * listener.
     */
    private void notifyErrorInfo(final int errorCode, final String errorString) {
        PushUtils2.logDebug(TAG, "notifyErrorInfo errorCode:" + errorCode + " errorString:" + errorString);
        if(handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(errorCode, errorString);
                }
            }
        });
    }

    /**
     * True only when the TokenParameter stored for appid holds an entry whose type and token both
     * match, ignoring case. An empty appid or type, a null token, or no stored row gives false. An
     * empty token string is still compared.
     */
    private boolean containSameTokenInfo(String appid, String type, String token) {

        boolean ret = false;

        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(type)) {
            return ret;
        }

        if(token == null) {
            return ret;
        }

        TokenParameter tokenParameter = ParameterManager.getInstance().getTokenParameter(mContext);
        tokenParameter = (TokenParameter) MessageDao.getInstance(mContext).query(tokenParameter, appid);

        if(tokenParameter != null && tokenParameter.token_list != null) {
            ArrayList<TokenParameter.TokenInfo> token_list = tokenParameter.token_list;
            for(int i=0; i < token_list.size(); i++) {
                PushUtils2.logDebug(TAG, "containSameTokenInfo db token type:" + token_list.get(i).type +
                        " token :" + token_list.get(i).token);
                if(type.equalsIgnoreCase(token_list.get(i).type) &&
                        token.equalsIgnoreCase(token_list.get(i).token)) {
                    ret = true;
                    break;
                }
            }
        }

        PushUtils2.logDebug(TAG, "containSameTokenInfo :" + ret);
        return  ret;
    }

    /**
     * Handles one incoming message. If needReport is set, it reports arrival and drops ids already
     * in history. It then drops messages for another appid, may show a pass-through message as a
     * notification, and hands the message to listeners or stores it.
     */
    @Override
    public synchronized void onMessageArrive(final String pushType, final MessageType type, final String messageID, String messageContent, boolean millisecond, final String title, final String description, final boolean needReport, final Context context, final String intentUri, final String action, int messageContentType, String appid) {
        if (TextUtils.isEmpty(messageID)) {
            return;
        }
        if (needReport) {
            // Arrival is reported before the history check, so a repeated delivery is still
            // reported but not passed on a second time.
            reportMessage(messageID, ArriveReportParameter.OperateType.ARRIVE, pushType, context);
            if (ParameterManager.getInstance().hasHistoryMessage(messageID, context)) {
                PushUtils2.logDebug(TAG, "exit same message :" + messageID);
                return;
            }
            ParameterManager.getInstance().addHistoryMessage(messageID, pushType, millisecond, context);
        }
        // A message whose appid does not match the registered one is dropped after reporting. It
        // is neither shown nor stored.
        boolean isSameAppID = ParameterManager.getInstance().checkAppId(context, appid);
        if(!isSameAppID) {
            PushUtils2.logError(TAG, "messageId: " + messageID + ",该消息不进行回调处理，原因是appid和服务端提供的不一致");
            return;
        }

        final PushMessage pushMessage = new PushMessage();
        pushMessage.messageID = messageID;
        pushMessage.messageContent = messageContent;
        pushMessage.messageType = type;
        pushMessage.messageInfos = new HashMap<String, String>();
        pushMessage.messageInfos.put("pushType", pushType);
        pushMessage.messageContentType = messageContentType;

        // 透传消息以通知形式展示,同一消息只展示一次
        boolean isHandleHWPassthrough = type == MessageType.PassThrough && PushUtils2.passThroughAsNotify == millisecond && needReport;
        isHandleHWPassthrough = isHandleHWPassthrough && (!TextUtils.isEmpty(ParameterManager.getInstance().getExtraInfo())
                && !ParameterManager.getInstance().getExtraInfo().equalsIgnoreCase(messageID) ||
                TextUtils.isEmpty(ParameterManager.getInstance().getExtraInfo()));
        if(isHandleHWPassthrough) {
            try {
                // extraInfo is updated before showing, so a message that throws while being shown
                // is still not tried again.
                ParameterManager.getInstance().setExtraInfo(messageID);
                PushUtils2.showPassThroughNotification(pushMessage, title, description, context, intentUri, action, appid);
            } catch (Exception e) {
                PushUtils2.logError(TAG, "notificationPassThrough exception: " + e.toString());
            } catch (NoClassDefFoundError e) {
                PushUtils2.logError(TAG, "noClassDefFoundError: " + e.toString());
            }
        }

        if (messageListeners != null && messageListeners.size() > 0) {
            // The same condition that selects pass-through-as-notification makes listeners see the
            // message as Notify.
            pushMessage.messageType = type == MessageType.PassThrough &&
                    millisecond == PushUtils2.passThroughAsNotify ? MessageType.Notify : type;

            long delayTime = getDelayTime();
            PushUtils2.logDebug(TAG, "onMessageArrive callback delayTime:" + delayTime);

            // The scheduled callback time, not the arrival time, is stored, so the next
            // getDelayTime spaces from when this callback will actually fire.
            ParameterManager.getInstance().setLastTime(ParameterManager.getCurrentTimeSeconds() + delayTime);
            // The delay is in seconds, so it is multiplied by 1000 for postDelayed. The listener
            // list is read again when the task runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < messageListeners.size(); i++) {
                        messageListeners.get(i).OnMessage(pushMessage);
                    }
                }
            }, delayTime * 1000);

            // Kept as the fallback push type for reportPushMessageClicked when history has no
            // customer value.
            ParameterManager.getInstance().setPushType(pushType);
        } else {
            PushUtils2.logDebug(TAG, "can not report message,save message to db");
            // With no listener registered the message is kept in MessageDao, built with
            // newUnCallBackMessage, including title and description.
            MessageDao.getInstance(context).save(ParameterManager.getInstance().newUnCallBackMessage(pushMessage, millisecond, title, description));
        }
    }

    /**
     * Public entry that forwards to the main-looper error dispatch. The bind steps also call it to
     * raise ErrorCodes values.
     */
    public void onError(int code, String error) {
        notifyErrorInfo(code, error);
    }

    /**
     * Intentionally empty; clicks are handled by the PushMessage overload.
     */
    public void onNotificationMessageClicked(String messageId){}

    /**
     * A null message is ignored; otherwise both click listeners get it on the main looper.
     */
    public void onNotificationMessageClicked(PushMessage pushMessage){
        if(pushMessage == null) {
            return;
        }
        notifyNotificationClicked(pushMessage);
    }

    /**
     * Lets the receiver side send arrive or click reports through the same path as
     * onMessageArrive.
     */
    @Override
    public void onReportMessage(String messageID, ArriveReportParameter.OperateType operateType, String pushType, Context context) {
        reportMessage(messageID,operateType,pushType,context);
    }

    /**
     * Handles a token from one channel. A "mi" token is stored as the push token and a "gt" token
     * as the push secret, both only when updateable. The method then decides whether the token
     * must be posted, and either calls bindToken or moves pushStatus forward itself.
     */
    public synchronized void onTokenArrive(String pushType, String token, boolean updateable) {

        if("mi".equalsIgnoreCase(pushType) && updateable) {
            ParameterManager.getInstance().setPushToken(token);
        } else if("gt".equalsIgnoreCase(pushType) && updateable) {
            ParameterManager.getInstance().setPushSecret(token);
        }

        PushUtils2.logDebug(TAG, "onTokenArrive");

        boolean isXMPush = ParameterManager.getInstance().isSupportXMPush();
        boolean isGTPush = ParameterManager.getInstance().isSupportGTPush();

        // Nothing is bound unless at least one channel is supported and this arrival carries an
        // update.
        boolean isUpdated = (isXMPush || isGTPush) && updateable;
        if(!isUpdated) {
            PushUtils2.logDebug(TAG, "onTokenArrive can not bind token because of getting token failed");
            return;
        }

        String appid = ParameterManager.getInstance().getAppId(mContext);
        // A missing app id is reported, but processing goes on.
        if(TextUtils.isEmpty(appid)) {
            PushUtils2.logError(TAG, "reportMessage appid is empty");
            notifyErrorInfo(ErrorCodes.APP_ID_EMPTY, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.APP_ID_EMPTY));
        }

        // The bind is skipped only when the stored token row has matching device and version info,
        // holds this exact type and token, and BIND_INTERVAL has not passed. For example, a repeat
        // "mi" token inside the interval on an unchanged device sets push enabled to false. Any
        // new token sets it to true.
        boolean isNeedUpdateTokenInfo2DB = !(hasSameDevInfoAndUserID(appid)
                && containSameTokenInfo(appid, pushType, token) && !isTimeForBindToken());
        ParameterManager.getInstance().setPushEnabled(isNeedUpdateTokenInfo2DB);

        // The counter increases after the update check, so only arrivals that got this far are
        // counted.
        tokenCount++;

        boolean needRetBind = false;

        if(ParameterManager.getInstance().isPushEnabled()) {

            // needRetBind is true when both channels are supported and this is not the first
            // arrival, or when exactly one channel is supported. It only affects the log line.
            needRetBind = (isXMPush && isGTPush && (tokenCount > 1)) ||
                    (isXMPush && !isGTPush) ||
                    (!isXMPush && isGTPush);
            if(needRetBind) {
                PushUtils2.logDebug(TAG, "NeedUpdateTokenInfo2DB");
            }
            // The token parameter is saved before bindToken, so containSameTokenInfo and
            // hasSameDevInfoAndUserID compare against it on later arrivals.
            MessageDao.getInstance(mContext).save(ParameterManager.getInstance().getTokenParameter(mContext));
            bindToken();
        } else {
            PushUtils2.logDebug(TAG, "not NeedUpdateTokenInfo2DB bind userid directly mGettedTokenCount:"+tokenCount);
            // A supported channel is already guaranteed at this point, so this holds exactly when
            // tokenCount is 1.
            boolean isAllTokenError = (isGTPush  || isXMPush) && (tokenCount == 1);
            if(isAllTokenError) {
                onError(ErrorCodes.TOKEN_ERROR, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.TOKEN_ERROR));
            }

            // 不能bindtoken,直接绑定用户ID,Alias
            if (pushStatus == PushStatus.REQUESTBINDER) {
                pushStatus = PushStatus.REGISTER;
                bindUserID();
            } else if (pushStatus != PushStatus.BINDER) {
                pushStatus = PushStatus.REGISTER;
            }
            if (ParameterManager.getInstance().isReady()) {
                bindAlias();
            }
        }
    }

    /**
     * The identity check keeps the same listener object from being added twice, so it cannot
     * receive a message twice.
     */
    public synchronized void registerMessageListener(MessageListener messageListener) {
        if(messageListeners == null) {
            return;
        }

        for(int i=0; i < messageListeners.size(); i++) {
            if (messageListeners.get(i) == messageListener) {
                return;
            }
        }
        messageListeners.add(messageListener);
    }

    /**
     * Entry point that must run before any binding. Outside the push process it returns after
     * recording enabled=false. A missing appID is reported, but registration continues with it.
     */
    public void registerPush(Context ctx, String appID, String appKey, String packageName) {
        PushUtils2.logDebug(TAG, "registerPush");
        if (ctx == null) {
            PushUtils2.logError(TAG, "wpush初始化失败，context不能为空");
            return;
        }
        try {
            // Only the application context is kept, not the context passed in.
            mContext = ctx.getApplicationContext();
            enabled = PushUtils2.isPushProcess(mContext);
            if (!enabled) {
                return;
            }

            PushUtils2.loadConfig(mContext);

            if (TextUtils.isEmpty(appID)) {
                PushUtils2.logError(TAG, "reportMessage appid is empty");
                notifyErrorInfo(ErrorCodes.APP_ID_EMPTY, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.APP_ID_EMPTY));
            }

            PushUtils2.logDebug(TAG, "registerPush begin");
            PushUtils2.hasAllPermissions(mContext);
            ParameterManager.getInstance().setAppId(appID, mContext);
            ParameterManager.getInstance().setAppKey(appKey, mContext);
            ParameterManager.getInstance().setPackageName(packageName, mContext);
            // Resetting the counter makes the next counted token arrival the first again for the
            // TOKEN_ERROR checks.
            tokenCount = 0;
            try {
                // Set up before any path can call UnCallbackMessageDispatchTask.done().
                UnCallbackMessageDispatchTask.init(this, mContext);
                // Device id known and its row stored: restore it. Otherwise one instance claims
                // "get_device_id_point" and fetches. The others poll for the device id that
                // fetch stores and then restore from the cache it wrote.
                if (hasDeviceID(appID)) {
                    PushUtils2.logDebug(TAG, "registerPush there is appid in database");
                    registerFromCache();
                    // 启动活跃定时器
                    initTimer();
                } else {
                    if (!MultiInstanceSyncLogic.getInstance(mContext).isAccessed("get_device_id_point", 300)) {
                        MultiInstanceSyncLogic.getInstance(mContext).setAccessed("get_device_id_point", true);
                        getDeviceID();
                    } else {// 等待触发AvalibleListner后再开始执行操作
                        // The callback fires when the fetching instance stores the value under
                        // DEVICE_ID_KEY. Exceptions from the restore are logged, so they do not
                        // escape into MultiInstanceSyncLogic.
                        MultiInstanceSyncLogic.getInstance(mContext).register("get_device_id_point", ParameterManager.DEVICE_ID_KEY, new MultiInstanceSyncLogic.ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                PushUtils2.logDebug(TAG, "AvalibleListner onAvalible ");
                                try {
                                    registerFromCache();
                                    // 启动活跃定时器
                                    initTimer();
                                } catch (Exception e) {
                                    PushUtils2.logError(TAG, e.toString());
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                PushUtils2.logError(TAG, "init error: " + e.toString());
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG, "registerPush error: " + e.toString());
        }
        PushUtils2.logDebug(TAG, "registerPush end");
    }

    /**
     * Reports a click with the push type recorded for that message in history, or with the last
     * push type seen if there is none. An empty id is reported to the error listener instead.
     */
    public void reportPushMessageClicked(String messageID) {
        PushUtils2.logDebug(TAG, "reportPushMessageClicked messageID:" + messageID);
        if (TextUtils.isEmpty(messageID)) {
            notifyErrorInfo(ErrorCodes.MESSAGE_ID_EMPTY, ErrorCodes.getInstance().getErrorMessage(mContext, ErrorCodes.MESSAGE_ID_EMPTY));
            return;
        }
        HistoryMessage historyMessage = ParameterManager.getInstance().getHistoryMessage(messageID, mContext);
        String pushType = historyMessage != null && !TextUtils.isEmpty(historyMessage.customer) ?
                historyMessage.customer : ParameterManager.getInstance().getPushType();
        reportMessage(messageID, ArriveReportParameter.OperateType.CLICK, pushType, mContext);
    }

    /**
     * Queues an alias. It binds now if a token step has already run (REGISTER or BINDER);
     * otherwise it sets the ready flag, and bindToken or onTokenArrive then call bindAlias. A null
     * alias, or no registerPush yet, is rejected; an empty alias is queued.
     */
    public synchronized void binderAlias(String alias) {

        if(!enabled) {
            return;
        }

        if((alias == null) || (mContext == null)) {
            PushUtils2.logError(TAG, "binderAlias error alias is null");
            return;
        }

        PushUtils2.logDebug(TAG, "binderAlias mPushStatus:" + pushStatus + " alias:" + alias);
        try {
            ParameterManager.getInstance().enqueueAlias(alias);
            if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
                bindAlias();
            } else if (pushStatus == PushStatus.UNREGISTER || pushStatus == PushStatus.REQUESTBINDER) {
                ParameterManager.getInstance().setReady(true);
                // 延时绑定的需要再次绑定
                PushUtils2.logDebug(TAG, "binderAlias delay bind alias");
            } else {
                PushUtils2.logError(TAG, "binderAlias error status:" + pushStatus);
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG, "binderAlias error:" + e.toString());
        }
    }

    /**
     * Binds with an empty source app id.
     */
    public synchronized void binderUserID(String userID) {
        binderUserID(userID,"");
    }

    /**
     * Queues a user id with its source app id. An empty userID or a null appID makes the source
     * "", so ("", "x") is queued as ("", "").
     */
    public synchronized void binderUserID(String userID, String appID) {
        if(!enabled) {
            return;
        }
        try {
            if (userID == null) {
                PushUtils2.logError(TAG, "bind userid failed, userid is null");
                return;
            }
            if (userID.length() == 0 || appID == null)
                appID = "";

            PushUtils2.logDebug(TAG, "binderUserID mPushStatus:" + pushStatus + " userID:" + userID + ",source: " + appID);
            ParameterManager.getInstance().enqueueUserInfo(userID, appID);
            if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
                // Once registered, the bind starts right away. In UNREGISTER the status becomes
                // REQUESTBINDER, so the first token step calls bindUserID.
                bindUserID();
            } else if (pushStatus == PushStatus.UNREGISTER) {
                pushStatus = PushStatus.REQUESTBINDER;
                // 延时绑定的需要再次绑定
                PushUtils2.logDebug(TAG, "binderUserID delay bind userID");
            } else if (pushStatus == PushStatus.REQUESTBINDER) {
                PushUtils2.logDebug(TAG, "binderUserID is request bind");
            } else {
                PushUtils2.logError(TAG, "binderUserID error status:" + pushStatus);
            }
        } catch (Exception e) {
            PushUtils2.logError(TAG, "binderUserID error: " + e.toString());
        }
    }

    /**
     * Sets PushUtils2.DEBUG, not this class's DEBUG flag. When enabled it routes MiPush SDK
     * logging into PushUtils2.logDebug; when disabled it passes null to Logger.setLogger.
     */
    public void enableDebug(Context context, boolean logEnabled) {
        PushUtils2.DEBUG = logEnabled;
        Logger.setLogger(context, logEnabled ? new LoggerInterface() {

            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content) {
                PushUtils2.logDebug(TAG, "mi debug"+content);
            }

            @Override
            public void log(String content, Throwable t) {
                PushUtils2.logDebug(TAG, content + t.toString());
            }
        } : null);
    }

    /**
     * Sets the same PushUtils2.notificationClickJump flag as enableNotificationMessageClicked.
     */
    public void enableNotificationClickedJump(boolean enabled){
        PushUtils2.notificationClickJump = enabled;
    }

    public void enableNotificationMessageClicked(boolean enabled){
        PushUtils2.notificationClickJump  = enabled;
    }

    /**
     * Reports the PushUtils2.useProductionServer flag that setRelease writes.
     */
    public boolean isRelease() {
        return PushUtils2.useProductionServer;
    }

    public void setDeviceIDAvailableListener(DeviceIDAvailableListener deviceIDAvailableListener) {
        this.deviceIDAvailableListener = deviceIDAvailableListener;
    }

    @Deprecated
    public void setDeviceIDAvalibleListener(DeviceIDAvalibleListener deviceIDAvalibleListener) {
        this.deviceIDAvalibleListener = deviceIDAvalibleListener;
    }

    public void setErrorListener(PushErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Picked up the next time registerPushServices runs. When null, MiPush is registered with its
     * default configuration.
     */
    public void setMiPushConfiguration(PushConfiguration pushConfiguration) {
        this.pushConfiguration = pushConfiguration;
    }

    public void setNotificationClickedListener(NotificationClickedListener notificationClickedListener) {
        this.notificationClickedListener = notificationClickedListener;
    }

    public void setNotificationMessageClickedListener(NotificationMessageClickedListener listener){
        this.notificationMessageClickedListener = listener;
    }

    public void setRelease(boolean release) {
        PushUtils2.useProductionServer = release;
    }

    /**
     * Removes the entries that are the same object as the one given. An unknown listener leaves
     * the list unchanged.
     */
    public synchronized void unregisterMessageListener(MessageListener messageListener) {
        if(messageListeners == null) {
            return;
        }

        for(int i=0; i < messageListeners.size(); i++) {
            if (messageListeners.get(i) == messageListener) {
                messageListeners.remove(i);
            }
        }
    }

    /**
     * Clears listeners, context and status so that later timer ticks and network callbacks reach
     * no listener, and reportAliveMessage returns early. The next registerPush starts from
     * UNREGISTER.
     */
    public synchronized void unregisterPush(Context ctx) {
        setErrorListener(null);
        setNotificationClickedListener(null);
        setDeviceIDAvalibleListener(null);
        setDeviceIDAvailableListener(null);
        if(messageListeners != null) {
            messageListeners.clear();
        }
        mContext = null;
        pushStatus = PushStatus.UNREGISTER;
        UnCallbackMessageDispatchTask.clear();

        PushUtils2.logDebug(TAG, "unregisterPush");
    }


    /**
     * Registers each channel the access infos support; both can be active at once. MiPush gets the
     * id and key from ParameterManager. The igexin PushManager is initialised with WBPushService
     * and given WBPushIntentService to receive its events.
     */
    private void registerPushServices(Context context) {
        PushUtils2.logDebug(TAG, "registerPush_");
        if (ParameterManager.getInstance().isSupportXMPush()) {
            if (pushConfiguration == null) {
                PushUtils2.logDebug(TAG, "register mipush with default config");
                MiPushClient.registerPush(context, ParameterManager.getInstance().getXmPushId(), ParameterManager.getInstance().getXmPushKey());
            } else {
                PushUtils2.logDebug(TAG, "register mipush with PushConfiguration");
                MiPushClient.registerPush(context, ParameterManager.getInstance().getXmPushId(), ParameterManager.getInstance().getXmPushKey(), pushConfiguration);
            }
        }
        if (ParameterManager.getInstance().isSupportGTPush()) {
            ParameterManager.getInstance().checkGetuiConfig(context);
            PushManager.getInstance().initialize(context, WBPushService.class);
            PushManager.getInstance().registerPushIntentService(context, WBPushIntentService.class);
        }
    }


    /**
     * Calls PushUtils2.hasAllPermissions and returns true whatever that call finds.
     */
    private boolean checkPermission(Context context) {
        PushUtils2.hasAllPermissions(context);
        return true;
    }

    /**
     * Compares the stored token row for appid with the current device info and version info. It
     * returns false when no row is stored, and true only when both comparisons hold.
     */
    private boolean hasSameDevInfoAndUserID (String appid) {

        boolean result = false;
        TokenParameter tokenParameter = ParameterManager.getInstance().getTokenParameter(mContext);
        tokenParameter = (TokenParameter) MessageDao.getInstance(mContext).query(tokenParameter,appid);
        if(tokenParameter != null) {
            boolean hasSameDevInfo = tokenParameter.info.equals(ParameterManager.getInstance().getDeviceInfo(mContext));
            boolean hasSameVersion = tokenParameter.equals(ParameterManager.getInstance().getVersionInfo());

            PushUtils2.logDebug(TAG, "hasSameDevInfoAndUserID: DeviceInfo:" + hasSameDevInfo +
                    " getVersionInfo:" + hasSameVersion);
            result = hasSameDevInfo && hasSameVersion;
        }
        PushUtils2.logDebug(TAG, "hasSameDevInfoAndUserID:" + result);
        return result;
    }

    /**
     * True only when a device id is stored and MessageDao also has the response row saved under
     * it. The appid argument only appears in the log.
     */
    private boolean hasDeviceID (String appid) {
        boolean ret = false;
        String devid = ParameterManager.getInstance().getDeviceId(mContext);
        if(!TextUtils.isEmpty(devid)) {
            DeviceResponseInfo parameter = ParameterManager.getInstance().newDeviceResponseInfo(0,"","",false,null);
            parameter = (DeviceResponseInfo) MessageDao.getInstance(mContext).query(parameter, devid);
            ret = (parameter != null);
        }

        PushUtils2.logDebug(TAG, "hasDeviceID appID: " + appid + " ret:" + ret);
        return  ret;
    }

}
