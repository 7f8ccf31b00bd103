/*
 * Request parameters for binding an alias: copies version, appid and devid from the given
 * DeviceIDInfo and adds the alias.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 绑定别名的请求参数
 */
public class AliasParamter extends DeviceIDInfo {

    public String alias;

    public AliasParamter(DeviceIDInfo deviceIDInfo, String alias) {
        super(deviceIDInfo.version, deviceIDInfo.appid, deviceIDInfo.devid);
        this.alias = alias;
    }
}
