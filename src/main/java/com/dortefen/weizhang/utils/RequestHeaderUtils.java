/*
 * Collects device, network, app, location and user details into a map of strings, and can copy
 * every entry onto an HTTP request as headers. buildRequestParams does all the gathering and is
 * public for callers that want the map itself, while applyHeaders only walks that map. The early
 * lookups each sit in their own try block that keeps a fallback value on failure, so one
 * unavailable source does not stop the rest.
 */
package com.dortefen.weizhang.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.RandomUtils;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.android.lib.network.NetworkUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpRequest;

public class RequestHeaderUtils {
    public static void applyHeaders(Context context, HttpRequest httpRequest) {
        HashMap<String, String> params = buildRequestParams(context);
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // setHeader replaces any header of the same name already on the request, so an
            // existing User-Agent is overwritten by the map's value.
            httpRequest.setHeader(entry.getKey(), entry.getValue());
        }
    }

    public static HashMap<String, String> buildRequestParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        String deviceTag = "";
        try {
            deviceTag = CommonUtils.getDeviceTag(context);
        } catch (Exception e) {
        }
        String mobileid = "";
        try {
            mobileid = CommonUtils.getDeviceId(context);
        } catch (Exception e) {
        }

        String apn = "";
        try {
            // A null APN becomes an empty string before URL-encoding, so spaces and non-ASCII
            // characters reach the header in encoded form.
            apn = StringUtils2.safeString(URLEncoder.encode(
                    StringUtils2.safeString(NetworkUtils.getApnName(context)), "utf-8"));
        } catch (Exception e) {
        }

        // A 15-character random id is generated once and saved under uuid, so later calls reuse
        // it. If preference access or generation throws, -1 is sent instead.
        String uuid = "-1";
        try {
            uuid = PreferenceUtils.getString(context, "uuid");
            if (TextUtils.isEmpty(uuid)) {
                uuid = RandomUtils.randomString(15);
                PreferenceUtils.putString(context, "uuid", uuid);
            }
        } catch (Exception e1) {
            uuid = "-1";
        }

        String userAgent = "";
        try {
            userAgent = System.getProperty("http.agent");
        } catch (Exception e1) {
        }

        String adid = "";
        try {
            adid = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        
        String imsi = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = manager.getSimOperator();
        } catch (Exception e) {
        }
        
        // From here on the calls have no try block, so a failure in the network, location, screen,
        // user or statistics lookup reaches the caller.
        int networkType = NetworkUtils.getNetworkTypeCode(Application.getAppContext());
        
        params.put("vendor", android.os.Build.MANUFACTURER);
        params.put("operator", imsi);
        params.put("adid", adid);
        params.put("User-Agent", userAgent);
        // imei and mobileid carry the same device id value.
        params.put("imei", mobileid);
        params.put("productorid", "31");
        params.put("ua", android.os.Build.MODEL);
        params.put("platform", "android");
        params.put("osversion", android.os.Build.VERSION.RELEASE);
        params.put("version", AppInfo.versionName);
        params.put("channelid", AppInfo.channel);
        params.put("apn", apn);
        params.put("network", String.valueOf(networkType));
        params.put("m", deviceTag);
        params.put("mobileid", mobileid);
        params.put("uuid", uuid);
        params.put("cityid", Application.getLocationManager().getLocationData().getCityId());
        // geo is longitude first, then latitude, joined by a comma.
        params.put("geo", Application.getLocationManager().getLocationData().getLon() + "," + Application.getLocationManager().getLocationData().getLat());
        params.put("appsource", "1");
        // Milliseconds at build time, so two calls give different maps even on the same device.
        params.put("time", System.currentTimeMillis() + "");
        params.put("luc", PreferenceUtils.getString(context, "login_luc"));
        int dvw = CommonUtils.getScreenWidth(Application.getAppContext());
        int dvh = CommonUtils.getScreenHeight(Application.getAppContext());
        params.put("dvw", dvw + "");
        params.put("dvh", dvh + "");

        // An empty or null user id is sent as an empty string.
        String userId = User.getInstance(context).getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        params.put("userid", userId);
        params.put("pagetime", StatisticsManager.getInstance().getPageTime() + "");
        return params;
    }
}
