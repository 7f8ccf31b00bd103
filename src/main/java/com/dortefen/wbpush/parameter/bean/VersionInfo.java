/*
 * Base holding the protocol version and appid of push requests, with a comparison of both.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 协议版本与AppID
 */
public class VersionInfo {

    /**
     * 协议版本
     */
    public int version;

    /**
     * AppID
     */
    public String appid;

    /**
     * True when the versions match and the appids match ignoring case, so 2/"ABC" equals 2/"abc".
     * It is false if info or this appid is null.
     */
    public boolean equals(VersionInfo info) {
        if (info == null || appid == null) {
            return false;
        }
        return version == info.version && appid.equalsIgnoreCase(info.appid);
    }
}
