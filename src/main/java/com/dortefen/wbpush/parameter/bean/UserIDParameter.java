/*
 * Request to bind a user ID: the device-ID fields plus a UserInfo. One constructor copies version,
 * appid and devid from a DeviceIDInfo; the other takes them separately.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 绑定用户ID的请求参数
 */
public class UserIDParameter extends DeviceIDInfo {

    public UserInfo userInfo;

    public UserIDParameter(DeviceIDInfo deviceIDInfo, UserInfo userInfo) {
        super(deviceIDInfo.version, deviceIDInfo.appid, deviceIDInfo.devid);
        this.userInfo = userInfo;
    }

    public UserIDParameter(String appid, int version, String devid, UserInfo userInfo) {
        super(version, appid, devid);
        this.userInfo = userInfo;
    }
}
