/*
 * Collects device, network, storage, package and system-property information behind static
 * helpers, and performs a few device actions such as opening the dialer, toggling the soft
 * keyboard and probing the camera. Several lookups cache their result in public static fields or
 * in shared preferences, so the first usable result decides what later calls in the process
 * return. The device identifier flows through getUniqueMark, which tries memory, preferences, a
 * file on external storage, the telephony device id, a hash of the Android ID and finally a random
 * UUID, then writes any newly derived value back to both preferences and the file. Helpers without
 * a Context parameter call UtilsToolsParam.getParamContext(), so that context must be available
 * before they run.
 */
package com.bj58.android.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bj58.android.common.BuildProperties;
import com.bj58.android.common.SpHelper;
import com.bj58.android.common.UtilsToolsParam;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 设备相关工具类
 *
 */
public class UtilsDevice {
    private static final String TAG = "UtilsDevice";

    //  imei文件名
    public static String IMEI_FILE_NAME = "device_id.txt";
    //  外部存储中存放设备id文件的目录
    public static String IMEI_FILE_DIR_ROOT = Environment.getExternalStorageDirectory().getPath();
    /**
     * Built once at class initialisation from the root value, so assigning IMEI_FILE_DIR_ROOT
     * later does not change this path; both the read and the write of the identifier file use it.
     */
    public static String IMEI_FILE_DIR_PATH = IMEI_FILE_DIR_ROOT + File.separator + ".com.quameto";

    /**
     * Only ever set to true by isMIUI8, so a false result is recomputed on every call while a true
     * one is cached.
     */
    private static boolean isMIUI8 = false;
    /**
     * Starts as true and changes only through setAppOnBackground; this class never updates it from
     * lifecycle events itself.
     */
    private static boolean isAppOnBackground = true;

    /**
     * Process-wide caches for getUniqueMark, getMacAddress and getAndroidID; an empty value means
     * not yet found, so the lookup is retried on the next call.
     */
    public static String imei, macAddress, androidID;
    /**
     * Keys of system properties whose presence isMIUI checks; KEY_MIUI_VERSION_CODE is also read
     * numerically by isMIUI8.
     */
    public static final class MIUI {
        public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
        public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
        public static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    }

    /**
     * Key of the single system property isEmotionUI checks for.
     */
    public static final class EmotionUI {
        public static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";
    }

    /**
     * Delegates to prepareCallPhone, which opens the dialer with the number filled in rather than
     * placing the call.
     */
    public static void callPhone(Context context, String phonenumber) {
        prepareCallPhone(context, phonenumber);
    }

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns the cached value when non-empty; an empty cache, including one set to "" after a
     * failure, triggers a fresh lookup.
     */
    public static String getAndroidID(Context context) {
        if (!TextUtils.isEmpty(androidID)) {
            return androidID;
        }
        String str = "";
        try {
            str = Settings.Secure.getString(context.getContentResolver(),
                    "android_id");
            if (!TextUtils.isEmpty(str)) {
                // 取MD5的中间16位作为ID
                str = UtilsEncrypt.stringToMD5(str).substring(8, 24).toLowerCase();
            } else {
                str = "";
            }
            androidID = str;
            return androidID;
        } catch (Exception e) {
            // A failed lookup caches "" so callers such as getUniqueMark see an empty result and
            // fall back to their next source.
            androidID = "";
        }
        return androidID;
    }

    /**
     * The default is returned when the APK has no channel entry or cannot be opened.
     */
    public static String getAppChannel(Context context, String defchns) {
        return readChannelFromApkMetaInfo(context, defchns);
    }

    /**
     * @param : context
     * @return : String
     * @Description: 获取当前进程名字
     */
    public static String getCurProcessName(Context context) {
        // The current process is found by matching its own pid against the running-process list;
        // null means the service or list is unavailable or no entry matched.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (null == mActivityManager) {
            return null;
        }
        if (mActivityManager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String getEncryptSha1(Context context) {
        // A previously encrypted value stored through SpHelper wins, so the signature digest is
        // computed and encrypted at most once while that stored value persists.
        String sha1Str = SpHelper.getSha1();
        if (!TextUtils.isEmpty(sha1Str)) {
            return sha1Str;
        }

        String sha1 = getSha1(context);
        // An empty digest is not stored, so the next call retries the signature lookup.
        if (TextUtils.isEmpty(sha1)) {
            return "";
        }
        // The digest hex string is encrypted with a fixed key before storage and return, so
        // callers receive ciphertext rather than the raw digest.
        String encryptSha1 = UtilsEncrypt.encrypt("YOUR_16_CHAR_KEY", sha1);
        SpHelper.saveSha1(encryptSha1);
        return encryptSha1;
    }

    private static String getIMEI(Context mContext) {
        if (mContext == null) {
            return "";
        }
        // Returns "" for a null context; any exception from getDeviceId, including a
        // missing-permission SecurityException, leaves deviceId at "".
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {

        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * Free bytes on the data partition are available blocks times block size, e.g. 1000 blocks of
     * 4096 bytes give 4096000 bytes.
     */
    public static long getInternalAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * [获取手机内部存储空间]<BR>
     *
     * @return long 单位字节
     */
    public static long getInternalTotalSize() {
        // Total bytes on the data partition are block count times block size, computed the same
        // way as the available-size figure.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static String getMIUIProperty(String key) {
        Process p = null;
        BufferedReader in = null;
        try {
            // Runs the getprop shell command and returns only the first line of its output; an
            // IOException yields null, and the finally block closes the reader and destroys the
            // process on every path.
            p = Runtime.getRuntime().exec("getprop " + key);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return in.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (null != p) {
                p.destroy();
            }
        }
    }

    /**
     * The first non-empty MAC address is cached in the static field; if the lookup throws or
     * returns empty, "" is returned and the lookup is retried next time.
     */
    public static String getMacAddress(Context context) {

        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        WifiManager wifiManager;
        WifiInfo wifiInfo;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            L.e(UtilsDevice.class.getSimpleName(), "getMacAddress error", e);
        }
        return TextUtils.isEmpty(macAddress) ? "" : macAddress;
    }

    /**
     * Builds a deduplicated list of network names: Wi-Fi entries appear as "WIFI", other types
     * contribute their extra info, typically an APN name; null names are skipped.
     */
    public static List<String> getNetWorkList() {

        ConnectivityManager cm = (ConnectivityManager) UtilsToolsParam.getParamContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        List<String> list = new ArrayList<String>();
        String typename = "";
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                // Wi-Fi is recorded by type name because getProviders later removes exactly "WIFI"
                // from this list to find the mobile APN.
                if (infos[i].getTypeName().equals("WIFI")) {
                    typename = infos[i].getTypeName();
                } else {
                    // getTypeName : MOBILE, WIFI
                    // getExtraInfo : cmnet, ctnet, ...
                    typename = infos[i].getExtraInfo();
                }
                if (typename != null && !list.contains(typename)) {
                    list.add(typename);
                }
            }
        }
        return list;
    }

    /**
     * Returns 0 when the package lookup fails; isFirstInstall compares this with the last-update
     * time.
     */
    private static long getPackageFirstInstallTime() {
        String packageName = UtilsToolsParam.getParamContext().getPackageName();
        long installTime = 0;
        try {
            PackageManager packageManager = UtilsToolsParam.getParamContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            installTime = packageInfo.firstInstallTime;
        } catch (Exception ex) {
            L.e(ex);
        }
        return installTime;
    }

    /**
     * Returns 0 when the package lookup fails, mirroring the install-time helper.
     */
    private static long getPackageLastUpdateTime() {
        String packageName = UtilsToolsParam.getParamContext().getPackageName();
        long lastUpdateTime = 0;
        try {
            PackageManager packageManager = UtilsToolsParam.getParamContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (Exception ex) {
            L.e(ex);
        }
        return lastUpdateTime;
    }

    public static final String getPhoneManufactuer() {
        String manufactuer = Build.MANUFACTURER;
        return manufactuer;
    }

    public static final String getPhoneModel() {
        String model = Build.MODEL;
        return model;
    }

    /**
     * Known phone types map to "GSM", "CDMA" or "NONE"; any other type becomes its numeric value
     * as text, and any exception yields "error".
     */
    public static final String getPhoneType(Context context) {
        String value = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephonyManager.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    value = "GSM";
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    value = "CDMA";
                    break;
                case TelephonyManager.PHONE_TYPE_NONE:
                    value = "NONE";
                    break;
                default:
                    value = String.valueOf(telephonyManager.getPhoneType());
                    break;
            }
        } catch (Exception ex) {
            value = "error";
        }
        return value;
    }

    // 1移动， 2联通， 3电信
    public static int type = -1;

    /**
     * Infers the operator code from the active network type or APN name, with the SIM operator as
     * fallback; only a recognised name is stored in the static field, so an unrecognised one
     * leaves it at -1 and the next call tries again.
     */
    public static int getProviders() {
        if (type != -1) {
            return type;
        }
        // This local variable shadows the static field of the same name; the static field is
        // written only through the explicit UtilsDevice.type assignments.
        String type = UtilsNet.getNetType();
        List<String> list = getNetWorkList();
        // An empty or Wi-Fi network type carries no APN, so the mobile entry is taken from the
        // network list instead.
        if ("".equals(type) || type.equals("WIFI")) {
            // With at most one entry, typically only "WIFI", there is no APN to inspect, so the
            // SIM operator code from getProvidersName decides the result.
            if (list.size() <= 1) {
                return UtilsDevice.type = getProvidersName(UtilsToolsParam.getParamContext());
            }
            // After removing "WIFI" the first remaining entry is taken as the mobile APN, e.g.
            // ["WIFI", "cmnet"] leaves "cmnet", which maps to 1.
            list.remove("WIFI");
            type = list.get(0);
            String pdNumber = type;
            if (pdNumber.equals("3gwap") || pdNumber.equals("uniwap")
                    || pdNumber.equals("3gnet") || pdNumber.equals("uninet")) {
                return UtilsDevice.type = 2;
            } else if (pdNumber.equals("cmnet") || pdNumber.equals("cmwap")) {
                return UtilsDevice.type = 1;
            } else if (pdNumber.equals("ctnet") || pdNumber.equals("ctwap")) {
                return UtilsDevice.type = 3;
            }
        } else {
            // The network type here is itself an APN-style name, matched against the same three
            // groups as the Wi-Fi branch.
            if (type.equals("3gwap") || type.equals("uniwap")
                    || type.equals("3gnet") || type.equals("uninet")) {
                return UtilsDevice.type = 2;
            } else if (type.equals("cmnet") || type.equals("cmwap")) {
                return UtilsDevice.type = 1;
            } else if (type.equals("ctnet") || type.equals("ctwap")) {
                return UtilsDevice.type = 3;
            }
        }
        return UtilsDevice.type;
    }

    /**
     * Cache of getProvidersName with -1 meaning unknown; only a matched prefix is stored, so
     * unmatched or failed lookups are retried.
     */
    public static int ProvidersName = -1;

    public static int getProvidersName(Context context) {
        if (ProvidersName != -1) {
            return ProvidersName;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Prefers the SIM operator code and falls back to the subscriber id when that is null
            // or empty; both begin with the same code digits, so the same prefix tests apply.
            String IMSI = telephonyManager.getSimOperator();
            if (IMSI == null || IMSI.equals("")) {
                IMSI = telephonyManager.getSubscriberId();
            }
            if (IMSI != null) {
                // Each group of code prefixes maps to one of the 1, 2 or 3 codes described at the
                // type field; any other prefix leaves the result at -1.
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                        || IMSI.startsWith("46004") || IMSI.startsWith("46007")) {
                    return ProvidersName = 1;
                }
                if (IMSI.startsWith("46001") || IMSI.startsWith("46006")
                        || IMSI.startsWith("46009")) {
                    return ProvidersName = 2;
                }
                if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
                        || IMSI.startsWith("46011")) {
                    return ProvidersName = 3;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ProvidersName;
    }

    /**
     * Builds external-storage/package-name/dirName without creating anything, e.g. dirName
     * "img_temp/" gives a path ending in the package name followed by "/img_temp/".
     */
    public static String getRootCustomDir(String dirName) {
        String path = Environment.getExternalStorageDirectory()
                + "/" + UtilsToolsParam.getParamContext().getPackageName() + "/" + dirName;
        return path;
    }

    /**
     * Reports free external-storage bytes without checking sdCardExist first, unlike
     * getSdTotalSize.
     */
    public static long getSdAvailaleSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    public static long getSdTotalSize() {
        // Returns -1 when external storage is not mounted, so callers can tell "unavailable" apart
        // from a real size.
        if (sdCardExist()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            return blockCount * blockSize;
        }
        return -1;
    }

    /**
     * "SHA" selects SHA-1 in the Java security provider; the result is the hex digest of the
     * package signature, and with several signatures the last one processed wins.
     */
    public static String getSha1(Context context) {
        if (context == null) {
            return "";
        }
        String sha1 = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] cert = info.signatures;
            for (Signature s : cert) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(s.toByteArray());
                sha1 = UtilsString.bytes2HexString(md.digest());
                L.d("dbg " + new String(Base64.encode(md.digest(),
                        Base64.DEFAULT)));
            }
            // On any exception the value computed so far is returned, which is "" if the failure
            // came before the first digest.
            return sha1;
        } catch (Exception e) {
            L.e(e);
            return sha1;
        }
    }

    /**
     * Returns the hash code of the first signing certificate, or -1 if the package lookup or array
     * access throws.
     */
    public static int getSignature(Context pContext) {
        Signature[] sigs;
        try {
            sigs = pContext.getPackageManager().getPackageInfo(
                    pContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return sigs[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Four specific operator codes map to short labels; any other code is returned unchanged, and
     * an exception yields "error".
     */
    public static final String getSimOperatorType(Context context) {
        String type = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorType = telephonyManager.getSimOperator();
            if ("46000".equals(operatorType)) {
                type = "cm";
            } else if ("46002".equals(operatorType)) {
                type = "cm2";
            } else if ("46003".equals(operatorType)) {
                type = "ct";
            } else if ("46001".equals(operatorType)) {
                type = "cuni";
            } else {
                type = operatorType;
            }
        } catch (Exception ex) {
            type = "error";
        }
        return type;
    }

    /**
     * The cascade stops at the first non-empty value; only values derived after the file lookup
     * are saved, so a value read from preferences or the file is not rewritten.
     */
    public static String getUniqueMark(Context context) {
        //  首先 检测内存中是否存在
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        //  其次 获取本地的
        SharedPreferences preferences = context.getSharedPreferences("UtilsDevice", Context.MODE_PRIVATE);
        imei = preferences.getString("QUAMETO_IMEI", "");
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        //  如果本地获取失败 则尝试从文件中读取
        imei = getUniqueMarkFromSDCard();
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        //  文件中获取失败 则尝试使用imei
        imei = getIMEI(context);

        //  均失败则尝试采用androidId
        if (TextUtils.isEmpty(imei) || isImeiAllOneOrZero(imei)) {
            imei = getAndroidID(context);
            //  还失败则直接随机生成一个
            if (TextUtils.isEmpty(imei)) {
                // A random 15-character UUID is the last resort; an empty result returns ""
                // without saving, so the next call starts the cascade again.
                imei = UUIDUtils.getUUID(15);
                if (TextUtils.isEmpty(imei)) {
                    return "";
                }
            }
        } else {
            // Device ids are lowercased with a fixed locale so the stored value does not depend on
            // the device language; the Android ID branch is already lowercase.
            imei = imei.toLowerCase(Locale.US);
        }

        //  每次重新保存至本地
        saveUniqueMark2Local(context, imei);
        return imei;
    }

    /**
     * Removing every '1' or every '0' leaves an empty string only when the id consists solely of
     * that digit, e.g. "1111" becomes "" and returns true.
     */
    private static boolean isImeiAllOneOrZero(String imei) {
        String imei1Format = imei.replace("1", "");
        String imei0Format = imei.replace("0", "");
        return TextUtils.isEmpty(imei1Format) || TextUtils.isEmpty(imei0Format);
    }

    /**
     * apply() writes preferences asynchronously, so this returns before the value reaches disk;
     * the file copy is written right after.
     */
    private static void saveUniqueMark2Local(Context context, String imei) {
        SharedPreferences preferences = context.getSharedPreferences("UtilsDevice", Context.MODE_PRIVATE);
        preferences.edit().putString("QUAMETO_IMEI", imei).apply();
        saveUniqueMark2SDCard(imei);
    }

    /**
     * Reads only the first line of the identifier file and trims it; a missing file, empty line or
     * read error gives "".
     */
    private static String getUniqueMarkFromSDCard() {
        File file = new File(IMEI_FILE_DIR_PATH, IMEI_FILE_NAME);
        Log.i(TAG, "device id file path : " + file.getAbsolutePath());
        if (!file.exists()) {
            return "";
        }
        //  拿到设备id
        String str = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line = bufferedReader.readLine();
            if (TextUtils.isEmpty(line)) {
                return "";
            } else {
                return line.trim();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            UtilsFile.closeStream(bufferedReader);
        }
        return str;
    }

    /**
     * Creates the directory on first use and clears the file before writing so it holds only the
     * single latest identifier that getUniqueMarkFromSDCard reads back.
     */
    private static void saveUniqueMark2SDCard(String imei) {
        //  获取目录
        //  如果不存在则新建一个
        File file = new File(IMEI_FILE_DIR_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(IMEI_FILE_DIR_PATH, IMEI_FILE_NAME);
        //  首先清空内部数据，防止出现重复添加
        UtilsFile.clearFileContent(file);
        //  再写入imei
        UtilsFile.writeString2File(file, imei);
    }

    /**
     * Card exist boolean.
     *
     * @return the boolean
     */
    public static boolean sdCardExist() {
        // Only the MEDIA_MOUNTED state counts as present; read-only or other states return false.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static int getVersionCode() {
        return UtilsToolsParam.getAppVerCode();
    }

    public static String getVersionString() {
        return UtilsToolsParam.getAppVerName();
    }

    /**
     * SDK 19 to 24 inclusive get TYPE_TOAST; below 19 or above 24 the initial TYPE_PHONE is
     * returned, e.g. SDK 23 gives TYPE_TOAST and SDK 26 gives TYPE_PHONE.
     */
    public static int getWindowType() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        // API 19 到 24 使用 TYPE_TOAST，其余使用 TYPE_PHONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            return type;
        }
        return type;
    }

    public static boolean isAppOnBackground() {
        return isAppOnBackground;
    }

    /**
     * Tests the camera by opening camera 0 and setting its orientation; any exception means
     * unusable, and an opened camera is released on every path so other code can open it.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        return canUse;
    }

    /**
     * True when the EMUI version property is present; an IOException from reading the build
     * properties gives false.
     */
    public static boolean isEmotionUI() {
        boolean emotionui = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            emotionui = prop.getProperty(EmotionUI.KEY_EMUI_VERSION_NAME, null) != null;
            return emotionui;
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * A package that has never been updated has equal install and update times; if both lookups
     * fail both are 0, which also returns true.
     */
    public static boolean isFirstInstall() {
        return getPackageFirstInstallTime() == getPackageLastUpdateTime();
    }

    //  判断是否miui
    public static boolean isMIUI() {
        // Any one of the three property keys being present is enough to report true.
        boolean miui = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            miui = prop.getProperty(UtilsDevice.MIUI.KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(UtilsDevice.MIUI.KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(UtilsDevice.MIUI.KEY_MIUI_INTERNAL_STORAGE, null) != null;
            return miui;
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * Reads the version code through getprop rather than BuildProperties; the text must parse as
     * an integer, and a value of 6 or more sets the cached flag.
     */
    public static boolean isMIUI8() {
        if (isMIUI8) {
            return isMIUI8;
        }
        if (isMIUI()) {
            String ver = getMIUIProperty(UtilsDevice.MIUI.KEY_MIUI_VERSION_CODE);
            if (null != ver) {
                int codever = Integer.parseInt(ver);
                if (codever >= 6) {
                    isMIUI8 = true;
                }
            }
        }
        return isMIUI8;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; a null context or empty number does nothing, and a failed start is printed rather
     * than thrown.
     */
    public static void prepareCallPhone(Context context, String phonenumber) {
        if (context != null) {
            if (!TextUtils.isEmpty(phonenumber)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phonenumber));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //  从APK的META-INF中读取渠道名
    public static String readChannelFromApkMetaInfo(Context context, String defaultChannel) {
        // Scans the APK's own zip entries for a name containing "META-INF/channel_" and uses the
        // rest as the channel, e.g. "META-INF/channel_abc" gives "abc"; the first match wins.
        String channelName = "";
        String apkFilePath = context.getApplicationInfo().sourceDir;
        ZipFile apkZipFile = null;
        try {
            apkZipFile = new ZipFile(apkFilePath);
            Enumeration<?> entries = apkZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("META-INF/channel_")) {
                    channelName = entryName.replace("META-INF/channel_", "");
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable APK falls back to the default, and so does an APK with no matching
            // entry through the empty check at the end.
            channelName = defaultChannel;
        } finally {
            if (null != apkZipFile) {
                try {
                    //  关闭资源
                    apkZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return TextUtils.isEmpty(channelName) ? defaultChannel : channelName;
    }

    /**
     * The only writer of the background flag; callers must keep it in sync with the app's real
     * state.
     */
    public static void setAppOnBackground(boolean isAppOnBackground) {
        UtilsDevice.isAppOnBackground = isAppOnBackground;
    }


    /**
     * A flags value of 1 focuses the field and shows the keyboard; any other value hides it using
     * the field's window token.
     */
    public static void showAndHideKeybord(EditText et, int flags) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flags == 1) {
            et.setFocusable(true);
            et.requestFocus();
            imm.showSoftInput(et, 0);
        } else {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }

    }

    /**
     * 获取图片缓存目录
     */
    public static final String getImageTempPath(String name) {
        // 在外部存储的应用目录下创建图片缓存目录
        File tempFile = new File(getRootCustomDir("img_temp/"));
        // mkdirs is called on every call where the directory is missing; getAbsolutePath drops the
        // trailing slash, so one is added before the file name.
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return tempFile.getAbsolutePath() + "/" + name;
    }

    @Deprecated
    public static String getImei(Context context){
        // Kept as an alias of getUniqueMark, so the result may be an Android ID hash or a random
        // id rather than a device id.
        return getUniqueMark(context);
    }
}
