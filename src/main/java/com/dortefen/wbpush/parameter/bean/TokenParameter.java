/*
 * Request to bind push tokens. It carries the device-ID fields from DeviceIDInfo, the device info,
 * a flag for push permissions and a list with one entry per non-empty channel token. Both
 * constructors pass the XM_PUSH_TYPE token first and then the GT_PUSH_TYPE token through addToken,
 * so the list keeps that order.
 */
package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

import com.dortefen.wbpush.parameter.ParameterManager;

import java.util.ArrayList;

/**
 * 绑定token的请求参数，每个推送通道一个token
 */
public class TokenParameter extends DeviceIDInfo {

    public static class TokenInfo {
        /**
         * 推送通道类型("mi","gt")
         */
        public String type;
        public String token;

        public TokenInfo(String type, String token) {
            this.type = type;
            this.token = token;
        }
    }

    public DeviceInfo info;

    /**
     * 应用是否拥有推送所需的全部权限
     */
    public boolean enablepush;

    /**
     * Created at the field, so it is never null; if both tokens are empty it stays empty.
     */
    public ArrayList<TokenInfo> token_list = new ArrayList<TokenInfo>();

    public TokenParameter(DeviceIDInfo deviceIDInfo, DeviceInfo info, String miToken, String gtToken, boolean enablepush) {
        super(deviceIDInfo.version, deviceIDInfo.appid, deviceIDInfo.devid);
        this.info = info;
        this.enablepush = enablepush;
        addToken(ParameterManager.XM_PUSH_TYPE, miToken);
        addToken(ParameterManager.GT_PUSH_TYPE, gtToken);
    }

    /**
     * Builds the DeviceInfo from separate strings and copies appid into it too. enablepush is not
     * set here, so it stays false.
     */
    public TokenParameter(String appid, int version, String devid, String miToken, String gtToken, String brand, String imei, String mac, String appver, String devtmodel, String osver, String pn) {
        super(version, appid, devid);
        info = new DeviceInfo();
        info.appid = appid;
        info.brand = brand;
        info.imei = imei;
        info.mac = mac;
        info.appver = appver;
        info.devtmodel = devtmodel;
        info.osver = osver;
        info.pn = pn;
        addToken(ParameterManager.XM_PUSH_TYPE, miToken);
        addToken(ParameterManager.GT_PUSH_TYPE, gtToken);
    }

    private void addToken(String type, String token) {
        // Null and "" tokens are skipped. For example, miToken "abc" with gtToken null gives a
        // one-entry list holding (XM_PUSH_TYPE, "abc").
        if (!TextUtils.isEmpty(token)) {
            token_list.add(new TokenInfo(type, token));
        }
    }
}
