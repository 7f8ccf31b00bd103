/*
 * Request for a device ID: the VersionInfo version and appid plus the device's info, all set by
 * the constructor.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 获取设备ID的请求参数
 */
public class DeviceIDParameter extends VersionInfo {

    /**
     * 设备信息
     */
    public DeviceInfo info;

    public DeviceIDParameter(int version, String appid, DeviceInfo info) {
        this.version = version;
        this.appid = appid;
        this.info = info;
    }
}
