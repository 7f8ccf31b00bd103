// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient (the SDK and its push
// server are not served). registerPush() registers this install and hands back a registration
// id; setAlias() sets the alias. Each result reaches the PushMessageReceiver subclasses the app
// declares in its manifest through onCommandResult on the main thread, as the SDK delivers it.
// The registration id is the MD5 hex of the app id, the package name and the device's
// ANDROID_ID, so it stays the same for one install.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_ACCEPT_TIME = "accept-time";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void registerPush(Context context, String appId, String appKey) {
        registerPush(context, appId, appKey, null);
    }

    public static void registerPush(Context context, String appId, String appKey, PushConfiguration configuration) {
        Context app = context.getApplicationContext();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = md5Hex(appId + ":" + app.getPackageName() + ":" + androidId);
        Logger.log("register " + appId + " -> " + regId);
        deliver(app, new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0));
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("set alias " + alias);
        deliver(context.getApplicationContext(),
                new MiPushCommandMessage(COMMAND_SET_ALIAS, Collections.singletonList(alias), 0));
    }

    private static void deliver(final Context context, final MiPushCommandMessage message) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                for (PushMessageReceiver receiver : receivers(context)) {
                    receiver.onCommandResult(context, message);
                }
            }
        });
    }

    /** New instances of the manifest's receivers that extend PushMessageReceiver. */
    private static java.util.List<PushMessageReceiver> receivers(Context context) {
        java.util.List<PushMessageReceiver> found = new java.util.ArrayList<PushMessageReceiver>();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return found;
        }
        for (ActivityInfo receiver : info.receivers != null ? info.receivers : new ActivityInfo[0]) {
            try {
                Class<?> type = Class.forName(receiver.name, true, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    found.add((PushMessageReceiver) type.newInstance());
                }
            } catch (Exception | LinkageError e) {
                Logger.log("receiver " + receiver.name + " unusable: " + e);
            }
        }
        return found;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
