/*
 * Collects a device's identifiers, app details and optional location, and decides with a loose,
 * case-insensitive match whether two such records describe the same device. toString joins the
 * main fields into one log line.
 */
package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

import com.dortefen.wbpush.PushUtils2;

/**
 * 包含设备的各种唯一标识
 */
public class DeviceInfo {

    /**
     * 1）手机品牌brand
     */
    public String brand;

    /**
     *2)设备IMEI
     */
    public String imei;

    /**
     *3)设备mac地址
     */
    public String mac;

    /**
     *5)AppID
     */
    public String appid;

    /**
     *6)App的versionName
     */
    public String appver;

    /**
     *7)设备型号
     */
    public String devtmodel;

    /**
     *8)安卓操作系统版本
     */
    public String osver;

    /**
     *9)包名
     */
    public String pn;

    /**
     *10）ip地址
     */
    public String ip;

    /**
     *11）android_id
     */
    public String android_id;

    /**
     *12）蓝牙mac地址
     */
    public String bt_mac;

    /**
     *13）伪唯一标识
     */
    public String pseudo_unique_id;

    public String sdkversion;

    public Location location;

    public static class Location{
        /**
         * 纬度
         */
        public String lat;
        /**
         * 经度
         */
        public String lon;
    }


    /**
     * Overloads rather than overrides Object.equals, so equals(Object) callers and hash-based
     * collections do not reach it. Returns false when any of brand, appver, appid, devtmodel,
     * osver or pn on this side is null.
     */
    public boolean equals(DeviceInfo info){
        if(brand == null || appver == null || appid == null || devtmodel == null || osver == null || pn == null){
            PushUtils2.logDebug("DeviceInfo", "some is null ");
            return false;
        }
        //非空的mac和imei必须与对方一致
        if( (mac == null || mac.equalsIgnoreCase(info.mac)) && (imei == null || imei.equalsIgnoreCase(info.imei)) ){
           // Past that check, any one of four pairs must match: brand with imei, mac with appver,
           // appid with devtmodel, or osver with pn. Example: equal appid and devtmodel return
           // true even when brand and osver differ.
           if( (brand.equalsIgnoreCase(info.brand) && (TextUtils.isEmpty(imei) || imei.equalsIgnoreCase(info.imei)))
                   || ((TextUtils.isEmpty(mac) || mac.equalsIgnoreCase(info.mac)) && appver.equalsIgnoreCase(info.appver))
                   || (appid.equalsIgnoreCase(info.appid) && devtmodel.equalsIgnoreCase(info.devtmodel))
                   || (osver.equalsIgnoreCase(info.osver)&& pn.equalsIgnoreCase(info.pn))){
                return true;
            }
        }else{
            return false;
        }

        return false;
    }

    @Override
    public String toString(){
        String msg = "brand:"+ brand +" IMEI:" + imei + " MAC:" + mac + " appID:"
                + appid+ " appVersion:"+appver+
                " devModel:" + devtmodel + " osVersion:" +osver + " pn:" + pn +
                " ip:" + ip;
        if(location != null){
            msg += " lat:"+location.lat+" lon:"+location.lon;
        }
        return msg;
    }
}
