/*
 * Process-wide static store for the host app's settings and the current user's state. init
 * supplies the Context, version data, channel and the login and tools callbacks, and it must run
 * first because SpHelper opens its preferences from getParamContext when that class loads. The
 * other values are plain static fields set and read through paired accessors, and
 * initIndicatorConfig fills the tab-indicator styling in one call. Nothing here is persisted: each
 * value lives only in memory for the life of the process and starts at its Java default unless an
 * initializer is shown.
 */
package com.bj58.android.common;

import android.content.Context;
import android.text.TextUtils;

import com.bj58.android.common.utils.LoginUtilsCallBack;
import com.bj58.android.common.utils.ToolsCallBack;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.common.utils.WebCallBack;

/**
 * 全局参数
 */
public class UtilsToolsParam {
    /**
     * Stays null until init runs; getParamContext returns it unchanged.
     */
    private static Context paramContext = null;
    /**
     * APP_VER_CODE and APP_VER_NAME are written only by init and have no setters.
     */
    private static int APP_VER_CODE = 0;
    private static String APP_VER_NAME;

    /**
     * Set by init, which replaces a null argument with the fallback "9999".
     */
    private static String mChannel = null;//渠道号
    /**
     * age and sex read as 0 until their setters run.
     */
    private static int age;                       // 年龄
    private static int sex = 0;                          // 性别

    private static int kemuType;                 //科目类型
    private static int carType;                 //车辆类型
    private static int screenW;                 //屏幕宽
    private static int screenH;                //屏幕高

    /**
     * These location, school and identity strings are null until their setters run, and their
     * getters return them unchanged with no fallback.
     */
    private static String cityId;
    private static String productId;
    private static String mobile;
    private static String realName;
    private static String cityName;
    private static String pinCode;
    /**
     * SmartId and DeviceId are public, so code may assign them directly as well as through
     * setSmartId and setDeviceId.
     */
    public static String SmartId;
    public static String DeviceId;
    /**
     * isFirstLaunch and isTopHide are plain flags set by the host; nothing in this class reads or
     * changes them on its own.
     */
    private static boolean isFirstLaunch;
    private static boolean isTopHide;

    /**
     * Starts as an empty string rather than null, so getUsedCar_url returns "" before any set.
     */
    private static String usedCar_url = "";
    private static String gId;
    private static String schoolId;
    private static String schoolName;
    private static String lat;
    private static String lon;

    /**
     * Raw stored status; getMyVipStatus masks it to 0 while no user is logged in.
     */
    private static int vipStatus = 0;
    private static int magicIndicatorHeight;

    /**
     * Class objects supplied by the host through the setters below and handed back by the getters;
     * setCityActivity is also public and may be assigned directly.
     */
    public static Class setCityActivity;
    private static Class vipActivity;
    private static Class vipNotOpenActivity;
    private static Class vipExeedLimitActivity;

    private static String appid;
    private static String uid;
    /**
     * Starts as an empty string, so isLogin is false until setUserId stores a non-empty id.
     */
    private static String userId = "";
    private static String userName;



    /**
     * Only setIsUseIndicatorConfig writes this flag, and initIndicatorConfig leaves it untouched,
     * so enabling the styling takes both calls.
     */
    private static boolean isUseIndicatorConfig;//是否使用指示器配置
    private static int indicatorBgColor;//背景色
    private static boolean isShowIndicatorBottomLine;//底部线设置
    private static int indicatorTextSize;//文字大小
    private static int indicatorTextNormalColor;//文字正常颜色
    private static int indicatorTextSelectColor;//文字选择颜色
    private static int indicatorHeight;//线的高度
    private static int indicatorColor;//线的颜色
    private static int indicatorBottomLineColor;//底部线颜色




    private static String newAppid;


    /**
     * init assigns mToolsCallBack and loginCallback, while mWebcallback is public with no setter
     * here, so it is set only by direct assignment.
     */
    public static ToolsCallBack mToolsCallBack = null;
    public static LoginUtilsCallBack loginCallback = null;
    public static WebCallBack mWebcallback = null;


    /**
     * Falls back to the string "-1" when UtilsString.isEmpty reports the stored id as empty; the
     * fallback is never written back to the field.
     */
    public static String getUserId() {
        if (!UtilsString.isEmpty(userId)) {
            return userId;
        } else {
            return "-1";
        }
    }

    public static void setUserId(String userId) {
        UtilsToolsParam.userId = userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        UtilsToolsParam.userName = userName;
    }


    public static Class getSetCityActivity() {
        return setCityActivity;
    }

    public static Class getVipActivity() {
        return vipActivity;
    }

    public static Class getVipNotOpenActivity() {
        return vipNotOpenActivity;
    }

    public static Class getVipExeedLimitActivity() {
        return vipExeedLimitActivity;
    }

    public static int getMagicIndicatorHeight() {
        return magicIndicatorHeight;
    }

    public static void setUsedCar_url(String url) {
        usedCar_url = url;
    }

    public static void setCityId(String cityId) {
        UtilsToolsParam.cityId = cityId;
    }

    public static void setProductId(String productId) {
        UtilsToolsParam.productId = productId;
    }

    public static String getUsedCar_url() {
        return usedCar_url;
    }

    public static String getCityId() {
        return cityId;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setCityName(String cityName) {
        UtilsToolsParam.cityName = cityName;
    }

    public static String getCityName() {
        return cityName;
    }


    public static void setPinCode(String pinCode) {
        UtilsToolsParam.pinCode = pinCode;
    }


    public static int getKemuType() {
        return kemuType;
    }

    public static void setKemuType(int kemuType) {
        UtilsToolsParam.kemuType = kemuType;
    }


    public static void setIsFirstLaunch(boolean isFirstLaunch) {
        UtilsToolsParam.isFirstLaunch = isFirstLaunch;
    }

    public static void setIsTopHide(boolean isTopHide) {
        UtilsToolsParam.isTopHide = isTopHide;
    }

    public static boolean isIsFirstLaunch() {
        return isFirstLaunch;
    }

    public static boolean isIsTopHide() {
        return isTopHide;
    }

    public static String getPinCode() {
        return pinCode;
    }

    public static int getCarType() {
        return carType;
    }

    public static void setCarType(int carType) {
        UtilsToolsParam.carType = carType;
    }

    public static void setAge(int age) {
        UtilsToolsParam.age = age;
    }

    public static int getAge() {
        return age;
    }

    public static void setSex(int sex) {
        UtilsToolsParam.sex = sex;
    }

    public static int getSex() {
        return sex;
    }

    // 是否登录
    public static boolean isLogin() {
        // Checks the raw field with TextUtils.isEmpty, so both null and "" count as logged out; it
        // does not go through getUserId, whose "-1" fallback would otherwise read as logged in.
        return !TextUtils.isEmpty(userId);
    }

    //获取上下文
    public static Context getParamContext() {
        return paramContext;
    }

    //获取SmartID
    public static String getSmartId() {
        return SmartId;
    }

    //保存SmartID
    public static void setSmartId(String SmartId) {
        UtilsToolsParam.SmartId = SmartId;
    }

    //获取DeviceId
    public static String getDeviceId() {
        return DeviceId;
    }

    //保存DeviceId
    public static void setDeviceId(String DeviceId) {
        UtilsToolsParam.DeviceId = DeviceId;
    }

    public static String getSchoolId() {
        return schoolId;
    }

    public static void setSchoolId(String schoolId) {
        UtilsToolsParam.schoolId = schoolId;
    }

    public static String getSchoolName() {
        return schoolName;
    }

    public static void setSchoolName(String schoolName) {
        UtilsToolsParam.schoolName = schoolName;
    }

    //获取gId
    public static String getgId() {
        return gId;
    }

    //保存gId
    public static void setgId(String gId) {
        UtilsToolsParam.gId = gId;
    }

    public static String getLat() {
        return lat;
    }

    public static void setLat(String lat) {
        UtilsToolsParam.lat = lat;
    }

    public static String getLon() {
        return lon;
    }

    public static void setLon(String lon) {
        UtilsToolsParam.lon = lon;
    }

    //获取版本代号
    public static int getAppVerCode() {
        return APP_VER_CODE;
    }

    public static boolean isIsUseIndicatorConfig() {
        return isUseIndicatorConfig;
    }
    public static void setIsUseIndicatorConfig(boolean isUseIndicatorConfig) {
        UtilsToolsParam.isUseIndicatorConfig = isUseIndicatorConfig;
    }

    public static boolean isIsShowIndicatorBottomLine() {
        return isShowIndicatorBottomLine;
    }
    public static int getIndicatorBgColor() {
        return indicatorBgColor;
    }

    public static int getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public static int getIndicatorTextNormalColor() {
        return indicatorTextNormalColor;
    }

    public static int getIndicatorTextSelectColor() {
        return indicatorTextSelectColor;
    }

    public static int getIndicatorHeight() {
        return indicatorHeight;
    }

    public static int getIndicatorColor() {
        return indicatorColor;
    }

    public static int getIndicatorBottomLineColor() {
        return indicatorBottomLineColor;
    }
    public static void setScreenW(int screenW) {
        UtilsToolsParam.screenW = screenW;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static void setScreenH(int screenH) {
        UtilsToolsParam.screenH = screenH;
    }

    public static int getScreenH() {
        return screenH;
    }

    //获取版本名称
    public static String getAppVerName() {
        return APP_VER_NAME;
    }

    //获取渠道号
    public static String getChannel() {
        return mChannel;
    }

    //设置新增交换机id
    public static void setNewAppid(String newAppid) {
        UtilsToolsParam.newAppid = newAppid;
    }

    //获取新增交换机id
    public static String getNewAppid() {
        return newAppid;
    }

    //设置交换机id
    public static void setAppid(String appid) {
        UtilsToolsParam.appid = appid;
    }

    //获取交换机id
    public static String getAppid() {
        return appid;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String mobile) {
        UtilsToolsParam.mobile = mobile;
    }

    public static String getRealName() {
        return realName;
    }

    public static void setRealName(String realName) {
        UtilsToolsParam.realName = realName;
    }

    public static void setVipStatus(int vipStatus) {
        UtilsToolsParam.vipStatus = vipStatus;
    }

    public static int getVipStatus() {
        return vipStatus;
    }

    public static int getMyVipStatus() {
        // For example, a stored vipStatus of 2 with userId "" yields 0, and the same 2 is returned
        // once a user id is set.
        if (!isLogin()) {
            return 0;
        }

        return vipStatus;
    }


    public static void setSetCityActivity(Class activityClass) {
        setCityActivity = activityClass;
    }

    public static void setVipActivity(Class activityClass) {
        vipActivity = activityClass;
    }

    public static void setVipNotOpenActivity(Class activityClass) {
        vipNotOpenActivity = activityClass;
    }

    public static void setVipExeedLimitActivity(Class activityClass) {
        vipExeedLimitActivity = activityClass;
    }

    /**
     * Overwrites all six values on each call; call it once at startup, before SpHelper or any
     * getter that relies on the context, channel or callbacks is used.
     */
    public static void init(Context context, int versionCode
            , String versionName, String mCh, LoginUtilsCallBack loginCallBack
            , ToolsCallBack utilsCallBack){

        paramContext = context;
        APP_VER_CODE = versionCode;
        APP_VER_NAME = versionName;
        mChannel = mCh;
        loginCallback = loginCallBack;
        mToolsCallBack = utilsCallBack;

        // Only null is replaced; an empty channel string is kept as it is.
        if(mChannel == null) {
            mChannel = "9999";
        }
    }

    /**
     * Copies all nine styling values at once, and magicIndicatorHeight can be set only here; until
     * this runs, each indicator getter returns 0 or false.
     */
    public static void initIndicatorConfig(int indicatorBgColor,
                                    boolean isShowIndicatorBottomLine,
                                    int indicatorTextSize,
                                    int indicatorTextNormalColor,
                                    int indicatorTextSelectColor,
                                           int magicIndicatorHeight,
                                           int indicatorHeight,
                                           int indicatorColor,
                                           int indicatorBottomLineColor){
        UtilsToolsParam.indicatorBgColor = indicatorBgColor;
        UtilsToolsParam.isShowIndicatorBottomLine = isShowIndicatorBottomLine;
        UtilsToolsParam.indicatorTextSize = indicatorTextSize;
        UtilsToolsParam.indicatorTextNormalColor = indicatorTextNormalColor;
        UtilsToolsParam.indicatorTextSelectColor = indicatorTextSelectColor;
        UtilsToolsParam.magicIndicatorHeight = magicIndicatorHeight;
        UtilsToolsParam.indicatorHeight = indicatorHeight;
        UtilsToolsParam.indicatorColor = indicatorColor;
        UtilsToolsParam.indicatorBottomLineColor = indicatorBottomLineColor;
    }
}
