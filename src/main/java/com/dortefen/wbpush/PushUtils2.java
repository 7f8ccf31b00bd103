/*
 * Static helpers for a push client: they pick the server endpoints and preference file, gather
 * device and app details into a DeviceInfo, show pass-through messages as system notifications,
 * send notification-click broadcasts, and check permissions and the current process. State is
 * shared through public static fields. useProductionServer should be set before loadConfig and
 * getPreferences run, because both read it. A pass-through message flows from
 * showPassThroughNotification through getLauncherIconId and getDefaultPushIcon to one of four
 * API-level notification builders. A tap then reaches NotificationClickedReceiver as a broadcast,
 * which sendNotifyClickedBroadcast can also send directly.
 */
package com.dortefen.wbpush;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.receiver.NotificationClickedReceiver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class PushUtils2 {
    public static String pushKey = "";
    /**
     * These endpoint fields stay empty until loadConfig assigns them, and they keep their earlier
     * values if loadConfig throws before reaching them.
     */
    public static String deviceIdUrl = "";
    public static String bindTokenUrl = "";
    public static String bindUserUrl = "";
    public static String bindAliasUrl = "";
    public static String UnBindUserURL = "";
    public static String msgReportUrl = "";
    public static String liveReportUrl = "";
    /**
     * Read by both getPreferences and loadConfig, so changing it after those calls leaves
     * preferences and endpoints pointing at different environments.
     */
    public static boolean useProductionServer = true;
    public static boolean passThroughAsNotify = false;
    private static boolean flagV = false;
    public static boolean notificationClickJump = true;
    public static boolean flagY = false;
    public static boolean defaultPassThrough = true;

    /**
     * Gates logDebug only; logError writes regardless of this flag.
     */
    public static boolean DEBUG = false;
    public static String TAG = "PushUtils";

    /**
     * Cached launcher icon id; 0 means not yet resolved, so the lookup is retried on every
     * notification until it finds a nonzero id.
     */
    public static int launcherIconId = 0;
    /**
     * Set only as a side effect of getLauncherIconId, and used when building the launcher intent
     * in showPassThroughNotification.
     */
    public static String launcherActivityName = null;

    /**
     * Returns null for a null context; otherwise returns a separate preferences file for
     * production and test, so values saved in one environment are not seen in the other.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // From API 11 on, multi-process mode is requested so that other processes of the app
        // reading this file can see changes; older versions fall back to private mode.
        return context.getSharedPreferences(useProductionServer?"WBPUSH":"TEST_WBPUSH", Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public static String getAndroidId(Context context) {
        if (context != null) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            return null;
        }
    }

    /**
     * Returns "" when the context is null, when the BLUETOOTH permission check fails, when there
     * is no adapter, or when any throwable escapes; a SecurityException is also logged.
     */
    public static String getBluetoothMac(final Context ctx) {
        String ret = "";
        if (ctx == null) {
            return ret;
        }
        try {
            try {
                if (PushUtils2.checkPermission(ctx, "android.permission.BLUETOOTH")) {
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (btAdapter != null) {
                        ret = btAdapter.getAddress();
                    }
                }
            } catch (SecurityException e) {
                PushUtils2.logError(PushUtils2.TAG, "getBTMAC error:" + e.toString());
            }
        } catch (Throwable th) {
        }
        return ret;
    }

    /**
     * Call after setting useProductionServer. The push key comes from a string resource, and then
     * one of two endpoint sets is written into the static URL fields.
     */
    public static void loadConfig(final Context context) {
        try {
            // If the resource is missing or the context is null, the exception is caught below and
            // none of the URL fields are assigned.
            pushKey = context.getString(R.string.wpush_key);
            if (useProductionServer) {
                deviceIdUrl = "https://bind.push-service.example/get_deviceid?";
                bindTokenUrl = "https://bind.push-service.example/bind_token?";
                bindUserUrl = "https://bind.push-service.example/bind_user?";
                bindAliasUrl = "https://bind.push-service.example/bind_alias?";
                UnBindUserURL = "https://bind.push-service.example/unbind_user?";
                msgReportUrl = "https://report.push-service.example/msg_report?";
                liveReportUrl = "https://report.push-service.example/live_report?";
                logDebug(PushUtils2.TAG, "getDeviceID:" + deviceIdUrl + " bindToken:" + bindTokenUrl +
                        " bindUserID:" + bindUserUrl + " bindAlias:" + bindAliasUrl +
                        " msgReport:" + msgReportUrl + " liveReport:" + liveReportUrl);
                // The early return keeps the test endpoints below from overwriting the production
                // set; only the production branch logs the result.
                return;
            }

            deviceIdUrl = "https://bind.test.push-service.example".toString() + "/get_deviceid?";
            bindTokenUrl = "https://bind.test.push-service.example".toString() + "/bind_token?";
            bindUserUrl = "https://bind.test.push-service.example".toString() + "/bind_user?";
            bindAliasUrl = "https://bind.test.push-service.example".toString() + "/bind_alias?";
            UnBindUserURL = "https://bind.test.push-service.example".toString() + "/unbind_user?";
            msgReportUrl = "https://report.test.push-service.example".toString() + "/msg_report?";
            liveReportUrl = "https://report.test.push-service.example".toString() + "/live_report?";
        } catch (Exception e) {
            PushUtils2.logError(PushUtils2.TAG, "readConfig error:" + e.toString());
        }
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Builds a 15-character id from "35" plus one digit per Build field, each digit being that
     * field's length mod 10. For example, a MODEL of length 7 adds the digit 7, and a 12-character
     * BOARD adds 2. Devices with the same build strings get the same id.
     */
    public static String getPseudoUniqueId() {
        return "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

    }

    /**
     * Used from API 26 on: like the API 16 builder, but the builder comes from
     * createNotificationBuilder so that a notification channel is attached. devIcon[0] is the
     * small icon and devIcon[1] the large bitmap. Auto-cancel is set on the built notification so
     * a tap dismisses it.
     */
    @TargetApi(26)
    private static Notification buildNotificationApi26(int[] devIcon, long when, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent, Context context) {
        PushUtils2.logDebug(PushUtils2.TAG, "build26Notification");
        Notification.Builder noti = createNotificationBuilder(context);
        noti.setContentText(contentText);
        noti.setContentTitle(contentTitle);
        noti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        noti.setContentIntent(contentIntent);
        noti.setSmallIcon(devIcon[0]);
        noti.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), devIcon[1]));
        noti.setWhen(when);

        Notification ret = noti.build();
        ret.flags |= Notification.FLAG_AUTO_CANCEL;

        return ret;
    }

    /**
     * Shows a PassThrough message as a notification; it returns silently for a null message, a
     * null context, any other message type, or a missing NotificationManager. The builder is
     * chosen by API level. The content intent that opens the launcher activity is then replaced,
     * so a tap delivers a broadcast carrying the message fields to NotificationClickedReceiver.
     */
    public static void showPassThroughNotification(final Push.PushMessage message, final String titlePass, final String descPass, final Context context, final String webUri, final String intentUri, final String appId) {
        if (message == null) {
            return;
        }
        if (context == null) {
            return;
        }

        if (message.messageType != Push.MessageType.PassThrough) {
            return;
        }

        // This must run before the launcher intent is built, because getLauncherIconId also sets
        // launcherActivityName as it resolves the icon.
        if (PushUtils2.launcherIconId == 0) {
            launcherIconId = PushUtils2.getLauncherIconId(PushUtils2.getPackageName(context), context);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            PushUtils2.logError(PushUtils2.TAG, "NotificationPassThrough notificationManager is null");
            return;
        }

        Notification noti = null;
        // If icon lookup throws, launcherIconId becomes both the small and the large icon.
        int[] devIcon = getDefaultPushIcon(context, launcherIconId);
        long when = System.currentTimeMillis();
        Intent activityIntent = new Intent(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // With no resolved activity name, the intent carries only the MAIN/LAUNCHER action and
        // category, without an explicit component.
        if (launcherActivityName != null) {
            activityIntent.setClassName(PushUtils2.getPackageName(context), launcherActivityName);
        }
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // This activity PendingIntent is handed to the builders but overwritten later by the
        // broadcast PendingIntent.
        PendingIntent contentIntent  = PendingIntent.getActivity(context.getApplicationContext(), 0,
                activityIntent, 0);

        // Builder choice: API 26+ adds a channel, 16+ uses build(), 11+ uses getNotification(),
        // and older versions fill the Notification fields directly.
        if (Build.VERSION.SDK_INT >= 26) {// 在8.0.0及以上版本
            noti = buildNotificationApi26(devIcon, when, titlePass, descPass, contentIntent, context);
        } else if (Build.VERSION.SDK_INT >= 16) {
            noti = buildNotificationApi16(devIcon, when, titlePass, descPass, contentIntent, context);
        } else if (Build.VERSION.SDK_INT >= 11) {
            noti = buildNotificationApi11(devIcon, when, titlePass, descPass, contentIntent, context);
        } else {
            noti = buildNotificationApi8(devIcon, when, titlePass, descPass, contentIntent, context);
        }

        PushUtils2.logDebug(PushUtils2.TAG, "notificationPassThrough ActivityPackageName:" + getTopActivityPackageName(context) + " getAPPPackageName:" + PushUtils2.getPackageName(context) + " intentUri:" + intentUri);

        // 点击通知时发送广播
        Intent receiveIntent = new Intent(context, NotificationClickedReceiver.class);
        receiveIntent.setAction(NotificationClickedReceiver.notificationClickedAction);
        // Intent matching for PendingIntent compares the type, so a per-message type keeps each
        // PendingIntent distinct even though the request code and flags are always 0; with a
        // shared type, the system would return the earlier PendingIntent along with its old
        // extras.
        receiveIntent.setType(message.messageID);
        receiveIntent.putExtra("message_id", message.messageID);
        receiveIntent.putExtra("push_type", message.messageInfos.get("pushType"));
        // The click broadcast reports the message type as Notify, even though only PassThrough
        // messages reach this point.
        receiveIntent.putExtra("message_type", Push.MessageType.Notify);
        receiveIntent.putExtra("message_content", message.messageContent);
        receiveIntent.putExtra("web_uri", webUri);
        receiveIntent.putExtra("intent_uri", intentUri);
        receiveIntent.putExtra("message_content_type", message.messageContentType);
        receiveIntent.putExtra("message_appid", appId);

        // The broadcast PendingIntent replaces the one the builders set, so the receiver handles
        // the click instead of the launcher activity starting directly.
        noti.contentIntent = PendingIntent.getBroadcast(context, 0, receiveIntent, 0);

        // A random id in [0, Integer.MAX_VALUE) keeps successive notifications from replacing one
        // another; an identical draw would replace the earlier one.
        int notifyID = (new Random()).nextInt(Integer.MAX_VALUE);
        notificationManager.notify(notifyID, noti);

        PushUtils2.logDebug(PushUtils2.TAG, "NotificationPassThrough notifyID:" + notifyID);
    }

    /**
     * Builds the same click intent as showPassThroughNotification, but sends it at once through
     * the application context instead of wrapping it in a PendingIntent; any exception, including
     * a null context, is caught and logged.
     */
    public static void sendNotifyClickedBroadcast(final String pushType, final Push.MessageType messageType, final String messageID, final String messageContent, Context context, final String webUri, final String intentUri, final int contentType, final String appID) {
        PushUtils2.logDebug(PushUtils2.TAG, "sendBroadcast intentUri:" + intentUri);
		try {
			// Resolves the launcher icon and activity name here too, so they are cached before the
			// receiver runs.
			if (PushUtils2.launcherIconId == 0) {
				launcherIconId = PushUtils2.getLauncherIconId(PushUtils2.getPackageName(context), context);
			}

			Intent receiveIntent = new Intent(context, NotificationClickedReceiver.class);
			receiveIntent.setAction(NotificationClickedReceiver.notificationClickedAction);
			receiveIntent.setType(messageID);
			receiveIntent.putExtra("message_id", messageID);
			receiveIntent.putExtra("push_type", pushType);
			receiveIntent.putExtra("message_type", messageType);
			receiveIntent.putExtra("message_content", messageContent);
			receiveIntent.putExtra("web_uri", webUri);
			receiveIntent.putExtra("intent_uri", intentUri);
			receiveIntent.putExtra("message_content_type", contentType);
			receiveIntent.putExtra("message_appid", appID);

			context.getApplicationContext().sendBroadcast(receiveIntent);
		} catch (Exception e) {
            PushUtils2.logError(PushUtils2.TAG, "send NotifyClicked Broadcast exception: " + e.toString());
		}
    }

    /**
     * Used for API 16–25 through Notification.Builder.build(), with no channel.
     */
    @TargetApi(16)
    private static Notification buildNotificationApi16(int[] devIcon, long when, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent, Context context) {
        PushUtils2.logDebug(PushUtils2.TAG, "build16Notification");
        Notification.Builder noti = new Notification.Builder(context);
        noti.setContentText(contentText);
        noti.setContentTitle(contentTitle);
        noti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        noti.setContentIntent(contentIntent);
        noti.setSmallIcon(devIcon[0]);
        noti.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), devIcon[1]));
        noti.setWhen(when);

        Notification ret = noti.build();
        ret.flags |= Notification.FLAG_AUTO_CANCEL;

        return ret;
    }

    /**
     * Returns {small, large} resource ids. Each is looked up first as a drawable and then as a
     * mipmap in the app's package, using fixed resource names. If both are missing, the app icon
     * is used for both, or the app logo on API 9+ when the icon is 0. If only one is found, it
     * fills the other slot. For example, with only the large drawable present, {0, L} becomes {L,
     * L}.
     */
    private static int[] getDefaultPushIcon(Context context, int defaultIcon) {
        int[] ret = {0, 0};
        try {
            ret[0] = context.getResources().getIdentifier("mipush_small_notification", "drawable", PushUtils2.getPackageName(context));
            ret[1] = context.getResources().getIdentifier("mipush_notification", "drawable", PushUtils2.getPackageName(context));

            if (ret[0] == 0) {
                ret[0] = context.getResources().getIdentifier("mipush_small_notification", "mipmap", PushUtils2.getPackageName(context));
            }
            if (ret[1] == 0) {
                ret[1] = context.getResources().getIdentifier("mipush_notification", "mipmap", PushUtils2.getPackageName(context));
            }

            // Both slots share the fallback, so the result never mixes an app icon with a custom
            // push icon.
            if (ret[0] == 0 && ret[1] == 0) {
                ret[0] = context.getApplicationInfo().icon;
                if (ret[0] == 0) {
                    if (Build.VERSION.SDK_INT >= 9) {
                        ret[0] = context.getApplicationInfo().logo;
                    }
                }
                ret[1] = ret[0];
            } else {
                if (ret[0] == 0) {
                    ret[0] = ret[1];
                }
                if (ret[1] == 0) {
                    ret[1] = ret[0];
                }
            }
        } catch (Exception e) {
            // On any exception both slots fall back to the caller's launcher icon id, which may
            // itself be 0.
            ret[0] = defaultIcon;
            ret[1] = defaultIcon;
            PushUtils2.logError(PushUtils2.TAG, "getUserDefaultPushIcon exception: " + e.toString());
        }
        return ret;
    }

    /**
     * Queries every MAIN/LAUNCHER activity, sorts them by display label, and takes the first whose
     * package equals pkgName, ignoring case. It returns that activity's icon resource and records
     * its class name in launcherActivityName. If nothing matches, it returns 0 and leaves
     * launcherActivityName unchanged.
     */
    private static int getLauncherIconId(String pkgName, Context context) {
        if (context == null) {
            return 0;
        }
        int iconId = 0;

        PackageManager pm = context.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(resolveIntent, 0);
        // Sorting by label makes the choice repeatable when the package has several launcher
        // activities: the one with the alphabetically first label wins.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo reInfo : resolveInfos) {
            String tmpPkgName = reInfo.activityInfo.packageName;
            if (!TextUtils.isEmpty(tmpPkgName) && tmpPkgName.equalsIgnoreCase(pkgName)) {
                iconId = reInfo.getIconResource();
                launcherActivityName = reInfo.activityInfo.name;
                PushUtils2.logDebug(PushUtils2.TAG, "getLauncherIconID pkgName:" + tmpPkgName + " activityName:" + launcherActivityName);
                break;
            }
        }

        return iconId;
    }

    /**
     * Used for API 11–15, where Notification.Builder exists but build() is not yet available, so
     * getNotification() is called instead.
     */
    @TargetApi(11)
    private static Notification buildNotificationApi11(int[] devIcon, long when, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent, Context context) {
        PushUtils2.logDebug(PushUtils2.TAG, "build11Notification");
        Notification.Builder noti = new Notification.Builder(context);
        noti.setContentText(contentText);
        noti.setContentTitle(contentTitle);
        noti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        noti.setContentIntent(contentIntent);
        noti.setSmallIcon(devIcon[0]);
        noti.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), devIcon[1]));
        noti.setWhen(when);

        Notification ret = noti.getNotification();
        ret.flags |= Notification.FLAG_AUTO_CANCEL;

        return ret;
    }

    /**
     * Used below API 11: the public Notification fields are set directly, and the title and text
     * are attached by reflection. If the reflective call fails, the failure is only logged and the
     * notification is returned without title or text.
     */
    private static Notification buildNotificationApi8(int[] devIcon, long when, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent, Context context) {
        PushUtils2.logDebug(PushUtils2.TAG, "build8Notification");
        Notification noti = new Notification();

        noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        noti.icon = devIcon[1];
        noti.when = when;
        noti.contentIntent = contentIntent;
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        try {
            Method mSetLatestEventInfo;
            // Reflection keeps this class loadable and compilable where setLatestEventInfo is not
            // present in the SDK.
            mSetLatestEventInfo = Class.forName("android.app.Notification").getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);

            mSetLatestEventInfo.setAccessible(true);
            mSetLatestEventInfo.invoke(noti, context, contentTitle, contentText, contentIntent);
        } catch (Exception e) {
            PushUtils2.logError(PushUtils2.TAG, "reflect invoke setLatestEventInfo failed!" + e.toString());
        }

        return noti;
    }

    /**
     * Each field comes from the getters in this class, so permission-gated values such as the IMEI
     * and Bluetooth MAC arrive as "" when their permission is denied.
     */
    public static DeviceInfo buildDeviceInfo(final Context context, final String appId, final String pn) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.brand = PushUtils2.getBrand();
        deviceInfo.imei = PushUtils2.getImei(context);
        deviceInfo.mac = PushUtils2.getMacAddress(context);
        deviceInfo.appver = PushUtils2.getAppVersion(context);
        deviceInfo.devtmodel = PushUtils2.getDeviceModel();
        deviceInfo.osver = PushUtils2.getOsVersion();
        deviceInfo.appid = appId;
        deviceInfo.pn = pn;
        deviceInfo.ip = PushUtils2.getIp(context);
        // The SDK version is a fixed string, not read from the build.
        deviceInfo.sdkversion = "135";

        deviceInfo.android_id = PushUtils2.getAndroidId(context);
        deviceInfo.bt_mac = PushUtils2.getBluetoothMac(context);
        deviceInfo.pseudo_unique_id = PushUtils2.getPseudoUniqueId();

        // Location is always sent with empty latitude and longitude.
        deviceInfo.location = new DeviceInfo.Location();
        deviceInfo.location.lat = "";
        deviceInfo.location.lon = "";
        return deviceInfo;
    }

    /**
     * @param permission Manifest.permission
     */
    @TargetApi(23)
    public static boolean checkPermission(final Context context, final String permission) {
        // Below API 23 this returns true without checking anything, even for a null context. From
        // 23 on, a null context, a null permission or an exception gives false. The check runs
        // against this process's pid and uid.
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (context == null) {
                return false;
            }
            try {
                ret = permission != null && context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                if (!ret) {
                    PushUtils2.logDebug(PushUtils2.TAG, "checkSelfPermission permission " + permission + " is not allowed");
                }
            } catch (Exception e) {
                ret = false;
                PushUtils2.logError(PushUtils2.TAG, "checkSelfPermission exception: " + e.toString());
            }
        }
        return ret;
    }

    private static String intToIpAddress(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Every log line uses TAG as the Android tag, and the tag argument becomes a prefix of the
     * message.
     */
    public static void logDebug(String tag, String message) {
        if (DEBUG) {
            Log.d(TAG, tag + ":" + message);
        }
    }

    public static void logError(String tag, String message) {
        Log.e(TAG, tag + ":" + message);
    }

    /**
     * Returns "" when the version name is null or empty, or when the package lookup throws; the
     * exception is logged with its stack trace.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            if (version == null || version.length() <= 0) {
                version = "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * Returns "" for a null context, when READ_PHONE_STATE is denied, or when getDeviceId throws;
     * a null TelephonyManager also ends in the catch.
     */
    public static String getImei(Context context) {
        if (context == null) {
            PushUtils2.logError(PushUtils2.TAG, "getIMEI error:context is null");
            return "";
        }

        if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return tm.getDeviceId();
            } catch (Exception e) {
                PushUtils2.logError(PushUtils2.TAG, "getIMEI error:" + e.toString());
            }
            return "";
        } else {
            PushUtils2.logDebug(PushUtils2.TAG, "getIMEI READ_PHONE_STATE is no allow!");
            return "";
        }
    }

    /**
     * Returns "" for a null context, a missing WifiManager, or any failure while reading; a null
     * WifiInfo raises an exception that is caught, leaving mac as "". NoSuchFieldError is caught
     * separately because it is an Error, not an Exception.
     */
    public static String getMacAddress(final Context context) {
        String mac = "";
        if (context == null) {
            PushUtils2.logError(PushUtils2.TAG, "getMAC error:context is null");
            return "";
        }

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return mac;
            }
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (NoSuchFieldError e) {
            PushUtils2.logError(PushUtils2.TAG, "getMAC error: WifiManager exception" + e.toString());
        } catch (Exception e) {
            PushUtils2.logError(PushUtils2.TAG, "getMAC error: WifiManager exception" + e.toString());
        }
        return mac;
    }

    /**
     * Returns "" when Wi-Fi is disabled, so that getIp moves on to its interface scan; a failed
     * read also yields "".
     */
    public static String getWifiIp(Context context) {
        String ip = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return ip;
        }

        try {
            ip = intToIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            PushUtils2.logError(PushUtils2.TAG, "getIPByWIFI error: " + e.toString());
        }
        PushUtils2.logDebug(PushUtils2.TAG, "getIPByWIFI:" + ip);

        return ip;
    }

    /**
     * Returns the first non-loopback address in enumeration order across all interfaces; this can
     * be an IPv6 address or one on a non-Wi-Fi interface. It returns "" when none is found or a
     * SocketException occurs.
     */
    public static String getInternetIp(Context context) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface netInter = en.nextElement();
                Enumeration<InetAddress> ips = netInter.getInetAddresses();
                while (ips.hasMoreElements()) {
                    InetAddress ip = ips.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        PushUtils2.logDebug(PushUtils2.TAG, "getIPByInternet:" + ip.getHostAddress().toString());
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            PushUtils2.logError("getIPByInternet IpAddress", e.toString());
        }
        return "";
    }

    /**
     * The Wi-Fi address is preferred, and the interface scan runs only when that result is empty.
     */
    public static String getIp(Context context) {
        String ip = PushUtils2.getWifiIp(context);
        if (TextUtils.isEmpty(ip)) {
            ip = PushUtils2.getInternetIp(context);
        }
        PushUtils2.logDebug(PushUtils2.TAG, "getIP:" + ip);
        return ip;
    }

    /**
     * Returns "" when no task is running. Since API 21, getRunningTasks reports only the
     * caller's own tasks.
     */
    private static String getTopActivityPackageName(Context context) {
        String ret = "";
        ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return ret;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        ret = runningTaskInfo.topActivity.getPackageName();
        return ret;
    }

    /**
     * Returns "" for a null or empty input or a decoding failure. Otherwise it decodes as UTF-8,
     * where "+" becomes a space; for example, "a%20b+c" becomes "a b c".
     */
    public static String urlDecode(final String url) {
        String ret = "";
        if (url == null || url.equals("")) {
            PushUtils2.logDebug(PushUtils2.TAG, "toURLEncoded error:" + url);
            return ret;
        }

        try {
            String data = new String(url);
            ret = URLDecoder.decode(data, "UTF-8");
        } catch (Exception e) {
            PushUtils2.logError(PushUtils2.TAG, "toURLEncoded error:" + url + " exception:" + e);
            ret = "";
        }

        return ret;
    }

    /**
     * Every channel call goes through reflection on a fixed channel id. The channel is fetched
     * first, created with default importance only if it is absent, and then its id is set on the
     * builder. Any failure is logged, and the builder is returned without a channel.
     */
    @TargetApi(26)
    private static Notification.Builder createNotificationBuilder(Context context) {
        Notification.Builder b = new Notification.Builder(context);
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Class<?> manager_cl = manager.getClass();
            Method get_method = manager_cl.getMethod("getNotificationChannel", new Class[]{String.class});
            // Fetching before creating means an existing channel, with any settings the user has
            // changed, is reused rather than redefined.
            Parcelable channel = (Parcelable)get_method.invoke(manager, "default_channel_mi_push");

            if (channel == null) {
                Class<?> cannel_cl = Class.forName("android.app.NotificationChannel");
                Constructor<?> ctr = cannel_cl.getConstructor(new Class[]{String.class, CharSequence.class, int.class});
                channel = (Parcelable)ctr.newInstance(new Object[]{"default_channel_mi_push", "notification", NotificationManager.IMPORTANCE_DEFAULT});

                Method create_method = manager_cl.getMethod("createNotificationChannel", new Class[]{Class.forName("android.app.NotificationChannel")});
                create_method.invoke(manager, channel);
            }

            Class<?> channel_cl = b.getClass();
            Method setChannelId_method = channel_cl.getMethod("setChannelId", new Class[]{String.class});
            // The builder is still returned if this reflective call fails; on API 26+ the system
            // does not show notifications that lack a valid channel.
            setChannelId_method.invoke(b, "default_channel_mi_push");
        } catch (Exception e) {
            PushUtils2.logError(PushUtils2.TAG, "设置通知渠道错误: " + e.toString());
        }
        return b;
    }

    /**
     * Below API 23 this is always true. From 23 on, the && chain stops at the first denied
     * permission, so later permissions are not checked or logged.
     */
    @TargetApi(23)
    public static boolean hasAllPermissions(Context context) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= 23) {
            ret = PushUtils2.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && PushUtils2.checkPermission(context, "android.permission.READ_PHONE_STATE")
                    && PushUtils2.checkPermission(context, "android.permission.WRITE_SETTINGS")
                    && PushUtils2.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                    && PushUtils2.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        }
        return ret;
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. It returns ""
     * when the ActivityManager or the process list is null, or when no entry matches.
     */
    private static String getCurrentProcessName(Context context) {
        String curProcessName = "";

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            PushUtils2.logError(PushUtils2.TAG, "getCurProcessName activityManager is null");
            return curProcessName;
        }

        if (activityManager.getRunningAppProcesses() == null) {
            PushUtils2.logError(PushUtils2.TAG, "getCurProcessName getRunningAppProcesses is null");
            return curProcessName;
        }

        // The list is fetched a second time here, so it can differ from the one checked for null
        // just above.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                curProcessName = appProcess.processName;
                PushUtils2.logDebug(PushUtils2.TAG, "getCurProcessName appProcess.processName:" + appProcess.processName);
                return curProcessName;
            }
        }
        return curProcessName;
    }

    /**
     * Returns true for a process name with no colon, which is the app's main process, and for any
     * sub-process except the two named suffixes, compared ignoring case. An unmatched pid gives
     * "", which has no colon, so it counts as true. Any throwable, such as one from a null
     * context, gives false.
     */
    public static boolean isPushProcess(Context context) {
        boolean ret = false;
        try {
            String processingName = PushUtils2.getCurrentProcessName(context);
            // Only the text after the first colon is compared; for example, "pkg:pushservice"
            // gives false and "pkg:other" gives true.
            int colonPostion = processingName.indexOf(':');
            if (colonPostion < 0) {
                ret = true;
            } else {
                if (!"xg_service_v2".equalsIgnoreCase(processingName.substring(colonPostion + 1)) &&
                        !"pushservice".equalsIgnoreCase(processingName.substring(colonPostion + 1))) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            PushUtils2.logDebug(PushUtils2.TAG, "canUse " + "processName:" + processingName + " ret:" + ret);
        } catch (Throwable ex) {
            ret = false;
        }
        return ret;
    }

}
