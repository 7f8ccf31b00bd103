/*
 * Adds the server-assigned device ID to the VersionInfo fields; the constructor sets all three
 * public fields directly.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 协议版本、AppID与服务端分配的设备ID
 */
public class DeviceIDInfo extends VersionInfo {

    /**
     * 服务端分配的设备ID
     */
    public String devid;

    public DeviceIDInfo(int version, String appid, String devid) {
        this.version = version;
        this.appid = appid;
        this.devid = devid;
    }
}
