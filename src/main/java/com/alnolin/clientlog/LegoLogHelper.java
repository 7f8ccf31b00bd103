package com.alnolin.clientlog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnolin.utils.DensityUtils;
import com.alnolin.utils.FileUtils2;
import com.alnolin.utils.LogFormatUtils;
import com.alnolin.utils.LogUtils;
import com.alnolin.utils.MultipartPart;
import com.alnolin.utils.MultipartUploader;
import com.alnolin.utils.NetUtils;
import com.alnolin.utils.PreferenceUtils;
import com.alnolin.utils.TagUtils;
import com.alnolin.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LegoLogHelper {
	private static final String TAG = TagUtils.tagFor(LegoLogHelper.class);
	private static final String LOG_SPLIT = "\u0001";
	private static final String LOG_CODE = "2,7_lego";
	private static final String LOG_VERSION = "v1.0.0";
	private static final String CLIENT_IP = "58IPv4ht";
	private static final String LOG_EMPTY_VALUE = "-";
	
	public static String sLogSession = null;
	public static String sProcessName = null;
	public static String sPackageName = null;
	private static SendListener mOnSucessListener;
	
	/**
	 * Invoked after send log successfully or fail.
	 * 
	 */
	public interface SendListener {

		void onSend(Context context,boolean flag);
		void onNoContent(Context context);
	}
	
	public static Bundle createLegoLogBundle(Context context, String pagetype, String actiontype, String data){
		return createLegoLogBundle(pagetype, actiontype, data);
	}
	
	public static Bundle createLegoLogBundle(String pagetype, String actiontype, String data){
		Bundle bundle = new Bundle();
		bundle.putString("actionlog_actiontype", actiontype);
		bundle.putString("actionlog_pagetype", pagetype);
		bundle.putString("actionlog_datapool", data);
		return bundle;
	}
	
	
	/**
	 * Set the listener to listen for the send result.
	 */
	public static void setOnSucessSend(SendListener l) {
		mOnSucessListener = l;
	}
	
	/**
	 * Send all logs in marking.txt & openclient.txt .
	 * 
	 * 
	 */
	public static void sendLegoLog(Context context) {
		String datadir = PreferenceUtils.getString(context, "lego_data_dir", context.getApplicationInfo().dataDir);
		
		String opentxt = datadir + "/openclient.txt";
		String openlogDir = datadir + com.alnolin.common.LegoConfig.LogDirs.OPENCLIENT_DIR;
		String openzipfile = datadir + "/openclient.zip";
		String openUrl = "https://api.lego.example/v1/blood";
		String mkingtxt = datadir + "/marking.txt";
		String markingDir = datadir + com.alnolin.common.LegoConfig.LogDirs.MARKING_DIR;
		String markingzipfile = datadir + "/marking.zip";
		String markingUrl = "https://api.lego.example/v1/coke";
		
		boolean openPending = new File(opentxt).exists();
		boolean openLog = sendLegoLog(context, opentxt, openlogDir, openzipfile, openUrl) || !openPending;
		boolean singleLog = sendLegoLog(context, mkingtxt, markingDir, markingzipfile, markingUrl);
		
		if(mOnSucessListener != null){
			mOnSucessListener.onSend(context, singleLog && openLog);
		}
	}

	/**
	 * Send a log file.
	 */
	public static boolean sendLegoLog(Context context, String fileName, String logDir, String zipFile, String httpUrl) {
		boolean isSingledActionlog = false;

		try {
			File logDirpath = new File(logDir);
			if (!logDirpath.exists()) {
				logDirpath.mkdirs();
			}
			LogUtils.debug(TAG, "logDir" + logDirpath);
			
			File file = new File(fileName);
			if (file == null || !file.exists()) {
				// nothing to send
				if (mOnSucessListener != null) {
					mOnSucessListener.onNoContent(context);
				}
				return isSingledActionlog;
			}
			
			String newFileName = System.currentTimeMillis() + ".txt";
			File newFile = new File(logDir + File.separator + newFileName);
			file.renameTo(newFile);

			if (new File(zipFile).exists()) {
				FileUtils2.deletePath(zipFile);
			}
			
			ZipUtils.zip(logDir + File.separator, zipFile);
			
			String response = sendToServer(context, zipFile, httpUrl);
			
			LogUtils.debug(TAG, "**sendNewLogMessage response=" + response);
			
			if("true".equals(response)){
				isSingledActionlog = true;
				LogUtils.debug(TAG, "send successful");
				
				boolean ret = FileUtils2.deletePath(zipFile);
				LogUtils.debug(TAG, "send success zipfile delete:" + ret);
				boolean rets = FileUtils2.deletePath(logDir);
				LogUtils.debug(TAG, "fileDelete delete:" + rets);
			}else {
				LogUtils.debug(TAG, "send failed");
				boolean ret = FileUtils2.deletePath(zipFile);
				LogUtils.debug(TAG, "send failed zipfile delete:" + ret);
			}

		} catch (Exception e) {
			LogUtils.errorThrowable(TAG, e.getMessage(), e);
		}
		
		return isSingledActionlog;
	}
	
	
	/**
	 * 无条件发送
	 */
	public static void sendLog(Context context){
		Intent intent = new Intent(context, LegoSendAndWriteService.class);
		intent.putExtra("action_name", "actionlog_send_process");
		context.startService(intent);
	}

	/**
	 * Upload a file to the server
	 * 
	 * @throws IOException
	 */
	private static String sendToServer(Context context, String filePath, String httpUrl) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String responseStr = null;
		BufferedInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			LogUtils.debug(TAG, "url" + httpUrl);
			
			String model = LogFormatUtils.formatParam(Build.MODEL);
			String os_version = LogFormatUtils.formatParam(Build.VERSION.RELEASE);
			String version = LogFormatUtils.formatParam(PreferenceUtils.getString(context, "lego_version", ""));
			String brand = Build.BRAND;
			String apn = LogFormatUtils.formatParam(NetUtils.getNetworkType(context));
			String sDisplay = DensityUtils.getResolution(context);
			String devid = DensityUtils.getDeviceId(context);
			String productid = LogFormatUtils.formatParam(PreferenceUtils.getString(context, "lego_productorid", ""));
			String channelid = LogFormatUtils.formatParam(PreferenceUtils.getString(context, "lego_channelid", ""));
			String appid = LogFormatUtils.formatParam(PreferenceUtils.getString(context, "lego_appid", ""));
			String lat = LogFormatUtils.formatParam(PreferenceUtils.getString(context, "lego_lat", ""));
			String lon = LogFormatUtils.formatParam(PreferenceUtils.getString(context, "lego_lon", ""));
			params.put("lego_resolution", sDisplay);
			params.put("lego_devid", devid);
			params.put("lego_productorid", productid);
			params.put("lego_channelid", channelid);
			params.put("lego_ua", URLEncoder.encode(model, "utf-8"));
			params.put("lego_version", version);
			params.put("lego_os", "android");
			params.put("lego_osv", URLEncoder.encode(os_version, "utf-8"));
			params.put("lego_lat", lat);
			params.put("lego_lon", lon);
			params.put("lego_appid", appid);
			params.put("lego_ak47", "");
			params.put("lego_brand", brand);
			params.put("lego_mac", DensityUtils.getMacAddress(context));
			params.put("lego_apn", URLEncoder.encode(apn, "utf-8"));
			params.put("lego_clienttime", System.currentTimeMillis() + "");
			params.put("f", "58");
			
			in = new BufferedInputStream(new FileInputStream(filePath));
			out = new ByteArrayOutputStream();

			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = in.read(temp)) > 0) {
				out.write(temp, 0, size);
			}
			responseStr = MultipartUploader.uploadMultipart(httpUrl, params, new MultipartPart(filePath, out.toByteArray(), "logfile", "application/octet-stream", ""), context);
			LogUtils.debug(TAG, "response: = " + responseStr);
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
		return responseStr;
	}
	
	public static void write(Context context, Bundle bundle, boolean cmdflag) {
        if(context == null) {
            return;
        }
        
        Intent intent;
		if (bundle != null) {
			StringBuilder intentContent = new StringBuilder();
			intentContent.append("|");
			intentContent.append(bundle.getString("actionlog_pagetype"));
			intentContent.append("|");
			intentContent.append(bundle.getString("actionlog_actiontype"));
			intentContent.append("|");
			intentContent.append(bundle.getString("actionlog_datapool"));
			LogUtils.error(TAG, "action=" + intentContent);
		}
		
		intent = new Intent(context, LegoSendAndWriteService.class);
		intent.putExtra("bundle_content", bundle);
		intent.putExtra("action_name", "actionlog_write_bundle");
		intent.putExtra("lego_isopenclient",cmdflag);
		context.startService(intent);
    }
	
	/**
	 * 往文件里面写log
	 */
	public static void writeLegoLog(Context context, Bundle bundle, boolean cmdflag) {
		try {
			String cateid = LogFormatUtils.formatField(PreferenceUtils.getString(context, "lego_cateid", ""));
			String cityid = LogFormatUtils.formatField(PreferenceUtils.getString(context, "lego_cityid", ""));
			String pagetype = LogFormatUtils.formatField(bundle.getString("actionlog_pagetype"));
			String actiontype = LogFormatUtils.formatField(bundle.getString("actionlog_actiontype"));
			String data = LogFormatUtils.formatField(bundle.getString("actionlog_datapool"));
			StringBuffer logs = new StringBuffer();
			logs.append(LogFormatUtils.formatField(LOG_EMPTY_VALUE)).append(LOG_SPLIT).append(LogFormatUtils.formatField(LOG_EMPTY_VALUE)).append(LOG_SPLIT).append(CLIENT_IP)
					.append(LOG_SPLIT).append(LOG_CODE).append(LOG_SPLIT).append(LOG_VERSION).append(LOG_SPLIT)
					.append(LogFormatUtils.formatField(String.valueOf(System.currentTimeMillis()))).append(LOG_SPLIT).append(LogFormatUtils.formatField(cateid)).append(LOG_SPLIT)
					.append(LogFormatUtils.formatField(cityid)).append(LOG_SPLIT).append(LOG_EMPTY_VALUE).append(LOG_SPLIT).append(LogFormatUtils.formatField(pagetype))
					.append(LOG_SPLIT).append(LogFormatUtils.formatField(actiontype)).append(LOG_SPLIT).append(LogFormatUtils.formatField(LOG_EMPTY_VALUE)).append(LOG_SPLIT).append(LOG_EMPTY_VALUE)
					.append(LOG_SPLIT).append(LogFormatUtils.formatField(data));

			LogUtils.debug(TAG, "writelog content** " + logs.toString().trim());
			writeLogToFile(context, logs.toString().trim(), cmdflag);
		} catch (Exception e) {
			LogUtils.errorThrowable(TAG, "", e);
		}
	}

	public static void writeLogToFile(Context context, String writelog,
			boolean cmdflag) {
		if (!TextUtils.isEmpty(writelog)) {
			try {
				String datadir = PreferenceUtils.getString(context, "lego_data_dir", context.getApplicationInfo().dataDir);
		        
				StringBuilder builder;
				if (cmdflag) {
					builder = new StringBuilder(String.valueOf(datadir));
					builder.append("/openclient.txt");
				}else {
					builder = new StringBuilder(String.valueOf(datadir));
					builder.append("/marking.txt");
				}
				String logfile = builder.toString();
				writelog = URLEncoder.encode(writelog,"utf-8");
				FileUtils2.writeFile(logfile, new StringBuffer().append(writelog)
						.append("\r\n").toString());
			}  catch (IOException e) {
				LogUtils.errorThrowable(TAG, e.getMessage(), e);
			}
		}
	}
}
