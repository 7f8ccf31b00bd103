package com.dortefen.lego.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.lego.config.LegoConfig;
import com.dortefen.lego.log.LegoStorage;
import com.dortefen.lego.log.LogRegistry;
import com.dortefen.lego.log.ResultCallback;
import com.dortefen.lego.log.ServiceStarter;
import com.dortefen.lego.utils.DeviceUtils;
import com.dortefen.lego.utils.FileUtils;
import com.dortefen.lego.utils.Logger2;
import com.dortefen.lego.utils.NetworkUtils;
import com.dortefen.lego.utils.SharedPrefsUtils;
import com.dortefen.lego.utils.StringUtils;
import com.dortefen.lego.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LegoLogManager {

    private static final String TAG = Logger2.tagFor(LegoLogManager.class);

    private static String appendHookParams(String jsondata) {
        Logger2.debug(TAG, "@W@ hookDatapool ");
        JSONObject json;
        if (TextUtils.isEmpty(jsondata)) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(jsondata);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        LogRegistry.getLogObserver().addHookParams(map);
        for (String key : map.keySet()) {
            try {
                json.put(key, map.get(key));
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

    public static void startSendService(Context context) {
        Logger2.debug(TAG, "@s@ startservice  LegoSendAndWriteService ");
        Intent intent = new Intent(context, LegoSendAndWriteService.class);
        intent.putExtra("action_name", "actionlog_send_process");
        ServiceStarter.startServiceSafely(context, intent);
    }

    /**
     * 将LegoLog保存到本地文件中
     */
    public static void writeLog(Context context, Intent intent) {
        Logger2.debug(TAG, "@W@ writeLegoLog ");
        String pageType = StringUtils.nullToEmpty(intent.getStringExtra("actionlog_pagetype"));
        String actionType = StringUtils.nullToEmpty(intent.getStringExtra("actionlog_actiontype"));
        String cateid = StringUtils.nullToEmpty(intent.getStringExtra("lego_cateid"));
        String dataPool = StringUtils.nullToEmpty(intent.getStringExtra("actionlog_datapool"));
        boolean isOpenClient = false;
        isOpenClient = intent.getBooleanExtra("lego_isopenclient", false);
        dataPool = appendHookParams(dataPool);

        Map<String, String> commonMap = getCommonParams();
        String pid = commonMap.get("cookie_id");
        String uid = commonMap.get("user_id");
        String cityId = commonMap.get("lego_cityid");
        String backup = commonMap.get("backup");
        String sourse = commonMap.get("sourse");
        String idpool = commonMap.get("idpool");
        if (TextUtils.isEmpty(idpool)) {
            idpool = "-";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(StringUtils.nullToEmpty(pid)).append("\u0001")
                .append(StringUtils.nullToEmpty(uid)).append("\u0001")
                .append("58IPv4ht").append("\u0001")
                .append("2,7_lego").append("\u0001")
                .append("v1.0.0").append("\u0001")
                .append(StringUtils.nullToEmpty(String.valueOf(System.currentTimeMillis())))
                .append("\u0001")
                .append(StringUtils.nullToEmpty(cateid)).append("\u0001")
                .append(StringUtils.nullToEmpty(cityId)).append("\u0001")
                .append(StringUtils.nullToEmpty(backup)).append("\u0001")
                .append(StringUtils.nullToEmpty(pageType)).append("\u0001")
                .append(StringUtils.nullToEmpty(actionType)).append("\u0001")
                .append(StringUtils.nullToEmpty(sourse)).append("\u0001")
                .append(idpool).append("\u0001")
                .append(StringUtils.nullToEmpty(dataPool));
        String content = sb.toString().trim();
        Logger2.verbose(TAG, "@W@ writeLegoLog content** " + content);
        writeLogToFile(context, content, isOpenClient);
        boolean isHaveLog = hasLog(context);
        Logger2.debug(TAG, "@W@ writeLegoLog isHaveLog %b ", isHaveLog);
        setHasLog(context, true, isOpenClient ? 1 : 2);
        if (!isHaveLog) {
            // 没有记录日志的，启动发送定时
            Logger2.debug(TAG, "@W@ writeLegoLog %s ", " no log & start alarm ");
            ServiceStarter.startDelayObserver(context);
        } else if (isSendDue(context)) {
            Logger2.debug(TAG, "@W@ writeLegoLog isOverTime & start sendlog ");
            //到时间之后就直接启动发送
            ServiceStarter.sendLog(context);
        }
    }

    private static void sendLogFile(final Context context, String sourceDir, final String logDir, final String zipDir, String url, final int type) {
        Logger2.debug(TAG, "@s@ sendLegoLog sourceDir = %s ; logDir = %s ; zipDir = %s ; url = %s ", sourceDir, logDir, zipDir, url);
        FileUtils.createDir(logDir);
        File logSourceFile = new File(sourceDir);
        if (logSourceFile == null || !logSourceFile.exists()) {
            Logger2.debug(TAG, "@s@ sendLegoLog no LogSourceFile");
        } else {
            Logger2.debug(TAG, "@s@ sendLegoLog file rename");
            logSourceFile.renameTo(new File(logDir + File.separator + System.currentTimeMillis() + ".txt"));
        }
        if (FileUtils.isEmptyDir(logDir)) {
            Logger2.debug(TAG, "sendLegoLog isEmpty ");
            setHasLog(context, false, type);
            return;
        } else {
            FileUtils.deletePath(zipDir);
            try {
                Logger2.debug(TAG, "@s@ sendLegoLog zip file");
                ZipUtils.zip(logDir + File.separator, zipDir);
            } catch (Exception e) {
                Logger2.error(e, TAG, "@s@ sendLegoLog zip file");
                return;
            }
        }
        Logger2.debug(TAG, "@s@ sendLegoLog zip send");
        LogRegistry.getUploader().upload(url, "logfile",
                zipDir, null, getExtraParams(context), new ResultCallback() {
                    @Override
                    public void onResult(String response) {
                        if (ResponseChecker.isTrue(response)) {
                            Logger2.debug(TAG, "@s@ sendLegoLog zip send successful");
                            boolean zipFileDelete = FileUtils.deletePath(zipDir);
                            Logger2.debug(TAG, "@s@ sendLegoLog success zipfile delete : %s", zipFileDelete);
                            boolean fileDelete = FileUtils.deletePath(logDir);
                            Logger2.debug(TAG, "sendLegoLog success fileDelete delete: %s", fileDelete);
                            setHasLog(context, false, type);
                            updateSendTime(context);
                        } else {
                            setHasLog(context, true, type);
                            Logger2.debug(TAG, "@s@ ssendLegoLog failed");
                            boolean zipFileDelete = FileUtils.deletePath(zipDir);
                            Logger2.debug(TAG, "@s@ sendLegoLog failed zipfile delete:" + zipFileDelete);
                        }
                    }
                });
    }

    /**
     * 写日志到本地
     * isOpenClient 为true，是写日志到 openclient.txt，为false，是写日志到 marking.txt
     */
    private static void writeLogToFile(Context context, String content, boolean isOpenClient) {
        if (!TextUtils.isEmpty(content)) {
            try {
                String logDir = LegoStorage.getLegoDir(context);
                File logDirFile = new File(logDir);
                if (!logDirFile.exists()) {
                    logDirFile.mkdirs();
                    Logger2.debug(TAG, "@W@ writeLogToFile logDir mkdirs");
                }
                String logFile;
                if (isOpenClient) {
                    logFile = logDir + "/openclient.txt";
                } else {
                    logFile = logDir + "/marking.txt";
                }
                content = URLEncoder.encode(content, "utf-8");
                StringBuffer sb = new StringBuffer();
                content = sb.append(content).append("\r\n").toString();
                Logger2.info(TAG, "@W@ writeLogToFile isOpenclient %b ", isOpenClient);
                FileUtils.appendToFile(logFile, content);
                Logger2.info(TAG, "@W@ writeLogToFile success isOpenclient %b ", isOpenClient);
            } catch (IOException e) {
                Logger2.error(e, TAG, "@W@ writeLogToFile IOException");
            }
        }
    }

    public static void setHasLog(Context context, boolean value, int bit) {
        int flag = SharedPrefsUtils.readInt(context, "actionlog_haslog");
        if (value) {
            flag |= bit;//对应的位置为1
        } else {
            flag &= ~bit;//对于的位置为0
        }
        SharedPrefsUtils.writeInt(context, "actionlog_haslog", flag);
    }


    private static Map<String, String> getCommonParams() {
        Logger2.debug(TAG, "@W@ hookCommonParams ");
        Map<String, String> params = new HashMap<String, String>();
        LogRegistry.getLogObserver().addCommonParams(params);
        return params;
    }

    /**
     * 发送legolog到服务器
     */
    public static void sendLegoLog(Context context) {
        Logger2.debug(TAG, "@s@ sendLegoLog ");
        if (!NetworkUtils.isConnected(context)) {
            Logger2.debug(TAG, "@s@ sendLegoLog isn't Connect ");
            return;
        }
        String parentDir = LegoStorage.getLegoDir(context);

        String openClientLogSourceFile = parentDir + "/openclient.txt";
        String openClientLogDir = parentDir + LegoConfig.LogDirs.OPENCLIENT;
        String openClientLogZip = parentDir + "/openclient.zip";
        String clickLogSourceFile = parentDir + "/marking.txt";
        String clickLogDir = parentDir + LegoConfig.LogDirs.MARKING;
        String clickLogZip = parentDir + "/marking.zip";

        String bloodUrl = "https://collector.example/v1/blood";
        sendLogFile(context, openClientLogSourceFile, openClientLogDir, openClientLogZip, bloodUrl, 1);
        String cokeUrl = "https://collector.example/v1/coke";
        sendLogFile(context, clickLogSourceFile, clickLogDir, clickLogZip, cokeUrl, 2);
    }

    public static boolean hasLog(Context context) {
        int flag = SharedPrefsUtils.readInt(context, "actionlog_haslog");
        return flag > 0;
    }

    /**
     * 到了上传的时机
     */
    public static boolean isSendDue(Context context) {
        long sendtime = getLastSendTime(context);
        Logger2.debug(TAG, "sendtime %s ", sendtime);
        long outTime = System.currentTimeMillis() - sendtime;
        return outTime > 2 * 60 * 1000;
    }

    public static long getLastSendTime(Context context) {
        return SharedPrefsUtils.readLong(context, "actionlog_sendlog_time");
    }

    public static void updateSendTime(Context context) {
        SharedPrefsUtils.writeLong(context, "actionlog_sendlog_time", System.currentTimeMillis());
    }

    private static Map<String, String> getExtraParams(Context context) {

        Map<String, String> params = new HashMap<String, String>();

        String ua = StringUtils.encode(Build.MODEL);
        String os = StringUtils.encode(Build.VERSION.RELEASE);
        String brand = Build.BRAND;
        String apn = StringUtils.encode(NetworkUtils.getNetworkType(context));

        String resolution = DeviceUtils.getResolution(context);
        String macAddress = DeviceUtils.getMacAddress(context);

        params.put("lego_resolution", resolution);
        params.put("lego_ua", ua);
        params.put("lego_os", "android");
        params.put("lego_osv", os);
        params.put("lego_ak47", "");
        params.put("lego_brand", brand);
        params.put("lego_mac", macAddress);
        params.put("lego_apn", apn);
        params.put("lego_clienttime", System.currentTimeMillis() + "");
        params.put("f", "58");
        params.putAll(LegoStorage.getParamCache());

        LogRegistry.getLogObserver().addExtraParams(params);
        return params;
    }
}
