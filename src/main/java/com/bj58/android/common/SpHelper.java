/*
 * Reads and writes a few device and session strings as matching get/save pairs in one private
 * preferences file named UtilsDevice, all through a single static SharedPreferences handle. That
 * handle is opened when the class first loads, using the context held by UtilsToolsParam, so
 * UtilsToolsParam.init must run before any method here is first called. Every getter returns an
 * empty string when its key was never saved. Every save uses apply(), which updates the in-memory
 * value at once and writes to disk in the background.
 */
package com.bj58.android.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private static SharedPreferences devicePrerences = UtilsToolsParam.getParamContext().getSharedPreferences("UtilsDevice", Context.MODE_PRIVATE);

    public static String getAndroidID(Context context) {
        return devicePrerences.getString("ANDROID_ID", "");
    }
    public static void saveAndroidID(Context context,String android_id){
        devicePrerences.edit().putString("ANDROID_ID", android_id).apply();
    }

    public static String getChannel() {
        return devicePrerences.getString("channel","");
    }
    public static void saveChannel(String channel) {
        devicePrerences.edit().putString("channel",channel).apply();
    }
    public static String getJxSessionid(){
        return devicePrerences.getString(CommonConstant.JXSESSIONID,"");
    }
    public static void saveJxSessionid(String jxSessionid){
        devicePrerences.edit().putString(CommonConstant.JXSESSIONID,jxSessionid).apply();
    }
    public static  String getVerifyCode(){
        return devicePrerences.getString(CommonConstant.VerifyCode.COOKIE_KEY_VERIFYCODE,"");
    }
    public static void saveVerifyCode(String jxverifycode){
        devicePrerences.edit().putString(CommonConstant.VerifyCode.COOKIE_KEY_VERIFYCODE,jxverifycode).apply();
    }
    public static String getVerifyPhone(){
        return devicePrerences.getString(CommonConstant.VerifyCode.COOKIE_KEY_PHONE,"");
    }
    public static void saveVerifyPhone(String jxphone){
        devicePrerences.edit().putString(CommonConstant.VerifyCode.COOKIE_KEY_PHONE,jxphone).apply();
    }
    public static String getSha1(){
        return devicePrerences.getString("encrypt_sha1","");
    }

    public static void saveSha1(String value){
        devicePrerences.edit().putString("encrypt_sha1", value).apply();
    }
}
