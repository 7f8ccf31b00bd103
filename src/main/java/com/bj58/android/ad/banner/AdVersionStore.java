/*
 * Keeps per-slot ad cache versions as strings in the private "ad_version" preferences file, plus
 * two settings read from the same file. Methods taking a Context use it directly; the welfare,
 * found, filter and threshold methods use UtilsToolsParam's shared context instead, so that
 * context must be set before they run. AdRequests.requestHomeBanners reads most of these versions
 * into its request code.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.content.SharedPreferences;

import com.bj58.android.common.UtilsToolsParam;

/**
 * 广告缓存版本号等配置的存储，保存在 "ad_version" 偏好文件中。
 * 各栏位的版本号与 BannerDownloadImpl 写入的缓存文件对应，默认为空串。
 */
public class AdVersionStore {
    private static final String PREFS_NAME = "ad_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // An unset key gives the empty string, which is what a slot with no cached version sends.
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * 二手车地址与车频道共用 UtilsToolsParam 中的同一个值。
     */
    public static String getUsedCarUrl() {
        return UtilsToolsParam.getUsedCar_url();
    }

    public static void setUsedCarUrl(String url) {
        UtilsToolsParam.setUsedCar_url(url);
    }

    public static boolean isOpenWebAdFilter() {
        // Read-only here; defaults to false when web_ad_filter is unset.
        return prefs(UtilsToolsParam.getParamContext()).getBoolean("web_ad_filter", false);
    }

    /**
     * 单位 KB，0 表示使用默认阈值。
     */
    public static int getAdResourceThreshold() {
        return prefs(UtilsToolsParam.getParamContext()).getInt("ad_resource_threshold", 0);
    }

    public static String getHomeAdVersion(Context context) {
        return get(context, "home_top");
    }

    public static void setHomeAdVersion(Context context, String version) {
        // Each slot pairs a fixed preference key with a request field, here home_top with
        // hometopbanad.
        put(context, "home_top", version);
    }

    public static String getToolsAdVersion(Context context) {
        return get(context, "tools_top");
    }

    public static void setToolsAdVersion(Context context, String version) {
        put(context, "tools_top", version);
    }

    public static String getJxAdVersion(Context context) {
        return get(context, "jx_top");
    }

    public static void setJxAdVersion(Context context, String version) {
        put(context, "jx_top", version);
    }

    public static String getQuestionAdVersion(Context context) {
        // The question version is stored here but is not among the versions requestHomeBanners
        // sends.
        return get(context, "question");
    }

    public static void setQuestionAdVersion(Context context, String version) {
        put(context, "question", version);
    }

    public static String getHomeNabenTopAdVersion(Context context) {
        return get(context, "home_naben_top");
    }

    public static void setHomeNabenTopAdVersion(Context context, String version) {
        put(context, "home_naben_top", version);
    }

    public static String getApplyAdVersion(Context context) {
        return get(context, "apply");
    }

    public static void setApplyAdVersion(Context context, String version) {
        // The apply slot is sent as signuptopbanad, and home_naben_top as hometoprightbanad.
        put(context, "apply", version);
    }

    public static String getNewcarTopAdVersion(Context context) {
        return get(context, "newcar_top");
    }

    public static void setNewcarTopAdVersion(Context context, String version) {
        put(context, "newcar_top", version);
    }

    public static String getWelfareAdVersion() {
        return get(UtilsToolsParam.getParamContext(), "welfare");
    }

    public static void setWelfareAdVersion(String version) {
        // The welfare and found versions are sent as welfaremiddlebanad and discoverybanad.
        put(UtilsToolsParam.getParamContext(), "welfare", version);
    }

    public static String getFoundAdVersion() {
        return get(UtilsToolsParam.getParamContext(), "found");
    }

    public static void setFoundAdVersion(String version) {
        put(UtilsToolsParam.getParamContext(), "found", version);
    }
}
