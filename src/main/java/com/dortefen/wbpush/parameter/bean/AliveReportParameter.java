/*
 * Holds the fields of a keep-alive report for one device and user, on top of the identity fields
 * kept by UserIDParameter. The full constructor reads brand, OS version and device model from
 * PushUtils2 itself, so callers pass only the time, package name, app version and alias.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.PushUtils2;

/**
 * 推送保活上报参数
 */
public class AliveReportParameter extends UserIDParameter{

    /**
     * 触发此次保活上报的时间
     */
    public String  time;

    /**
     * 手机品牌
     */
    public String  brand;

    /**
     * 安卓操作系统版本
     */
    public String osver;

    /**
     * 包名
     */
    public String pn;

    /**
     * App的versionName
     */
    public String appver;

    /**
     * 设备型号
     */
    public String devtmodel;


    /**
     * APP当前使用设备的别名
     */
    public String alias;

    public AliveReportParameter(DeviceIDInfo deviceIDInfo, UserInfo userInfo, String time, String pn, String appver, String alias) {
        super(deviceIDInfo, userInfo);
        this.time = time;
        this.brand = PushUtils2.getBrand();
        this.osver = PushUtils2.getOsVersion();
        this.pn = pn;
        this.appver = appver;
        this.devtmodel = PushUtils2.getDeviceModel();
        this.alias = alias;
    }

    /**
     * 只带设备标识、用户信息和时间的保活上报参数
     */
    public AliveReportParameter(String deviceID, int devicetype, String deptoken, UserInfo userInfo, String time) {
        // Only time is set here; brand, osver, pn, appver, devtmodel and alias stay null.
        super(deviceID, devicetype, deptoken, userInfo);
        this.time = time;
    }
}
