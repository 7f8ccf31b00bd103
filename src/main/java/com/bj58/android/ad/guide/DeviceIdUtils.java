/*
 * Produces and persists a device identifier. getDeviceId checks, in order, the static field,
 * SharedPreferences under prefKey, and a text file in deviceDir. Only when all three are empty
 * does it derive a new value, from the telephony device ID, then the hashed Android ID, then a
 * generated UUID, and save it to both preferences and the file. init must run first because
 * deviceDir and prefKey are set only there.
 */
package com.bj58.android.ad.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bj58.android.common.utils.UUIDUtils;
import com.bj58.android.common.utils.UtilsEncrypt;
import com.bj58.android.common.utils.UtilsFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 获取android设备唯一标识的工具类
 * <p>获取设备号前需先调用init()</p>
 */
@SuppressLint("WrongConstant")
public class DeviceIdUtils {

  public static String deviceId;
  public static String androidId;
  public static int unknownIdFlag = -1;
  public static int errorFlag = -1;
  public static String deviceDir;// 由client决定使用init()自定义
  public static String deviceIdFileName = "device_id.txt";
  /**
   * Evaluated when the class loads; init builds deviceDir under this path.
   */
  public static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
  public static String prefKey;// 由client决定使用init()自定义
  private static boolean useFileCache = true;

  private static boolean isInitialized;

  private static String readDeviceIdFromFile() {
    String id = "";
    // Only the first line is read, then trimmed. A missing file or an empty first line yields "".
    File deviceDirFile = new File(deviceDir, deviceIdFileName);
    Log.i("UtilsDevice", "device id file path : " + deviceDirFile.getAbsolutePath());
    if (deviceDirFile.exists()) {
      BufferedReader bufferedReader = null;
      try {
        FileInputStream fileInputStream = new FileInputStream(deviceDirFile);
        bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
        id = bufferedReader.readLine();
        if (TextUtils.isEmpty(id)) {
          return "";
        }
        id = id.trim();

      } catch (FileNotFoundException e) {
        // On read errors the stack trace is printed and the initial empty string is returned.
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        UtilsFile.closeStream(bufferedReader);
      }
    }
    return id;
  }

  private static void writeDeviceIdToFile(String deviceId) {
    File deviceDirFile = new File(deviceDir);
    // Creates the whole directory chain when it is absent.
    if (!deviceDirFile.exists()) {
      deviceDirFile.mkdirs();
    }
    File deviceIdFile = new File(deviceDir, deviceIdFileName);
    // 清空文件内容然后再写
    UtilsFile.clearFileContent(deviceIdFile);
    UtilsFile.writeString2File(deviceIdFile, deviceId);
  }

  /**
   * 获取设备唯一标识的接口
   */
  public static String getDeviceId(Context context) {
    // Once set, later calls return the static value without touching storage.
    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    }
    deviceId = context.getSharedPreferences("UtilsDevice",
        Context.MODE_PRIVATE).getString(prefKey, "");
    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    }
    deviceId = readDeviceIdFromFile();
    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    }
    deviceId = getImei(context);
    // The telephony ID is accepted only if non-empty and not made only of 0s or only of 1s.
    // Accepted IDs are lowercased with Locale.US; fallback values are kept as produced.
    if (TextUtils.isEmpty(deviceId) || isDegenerateId(deviceId)) {
      deviceId = getAndroidId(context);
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = UUIDUtils.getUUID(15);
        if (TextUtils.isEmpty(deviceId)) {
          // If even the UUID is empty, nothing is saved, so the next call repeats the whole chain.
          return "";
        }
      }
    } else {
      deviceId = deviceId.toLowerCase(Locale.US);
    }
    // 保存设备号
    saveDeviceId(context, deviceId);
    return deviceId;
  }

  private static void saveDeviceId(Context context, String deviceId) {
    context.getSharedPreferences("UtilsDevice",
        Context.MODE_PRIVATE).edit().putString(prefKey, deviceId).apply();
    writeDeviceIdToFile(deviceId);
  }

  /**
   * 初始化：在获取设备号前，必须初始化deviceDir/prefKey
   *
   * @param deviceDirName 最终生成的deviceDir为外部存储目录/deviceDirName
   * @param prefKey       最终的SharedPreferences key
   */
  public static void init(String deviceDirName, String prefKey) {
    // Example: init("app", "k") sets deviceDir to the external storage path + "/app" and the
    // preference key to "k".
    deviceDir = externalStorageDir + File.separator + deviceDirName;
    DeviceIdUtils.prefKey = prefKey;
  }

  /**
   * 获取AndroidId
   */
  public static String getAndroidId(Context context) {
    if (!TextUtils.isEmpty(androidId)) {
      return androidId;
    }
    try {
      String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (TextUtils.isEmpty(id)) {
        androidId = "";
      } else {
        // Keeps characters 8 through 23 of the digest string, 16 in all, lowercased.
        androidId = UtilsEncrypt.stringToMD5(id).substring(8, 24).toLowerCase();
      }
    } catch (Exception e) {
      // An empty result is not treated as cached, so the lookup is retried on the next call.
      androidId = "";
    }
    return androidId;
  }

  // 只由0或只由1组成的设备号视为无效
  private static boolean isDegenerateId(String id) {
    // Example: "000" minus zeros is empty, so it counts as degenerate; "0101" leaves "00" and
    // "11", both non-empty, so it does not.
    String withoutOne = id.replace("1", "");
    String withoutZero = id.replace("0", "");
    return TextUtils.isEmpty(withoutOne) || TextUtils.isEmpty(withoutZero);
  }

  /**
   * getMEID
   */
  private static String getImei(Context context) {
    if (context == null) {
      return "";
    }
    // 获取手机的imei设备号
    TelephonyManager tm = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    try {
      // A null return is treated as empty by the caller. A SecurityException, for example when
      // permission is lacking, gives "".
      return tm.getDeviceId();
    } catch (SecurityException e) {
      return "";
    } catch (Exception e) {
    }

    // Any other exception, including a null service, also ends here with "".
    return "";
  }

}
