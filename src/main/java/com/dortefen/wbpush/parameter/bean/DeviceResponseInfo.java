/*
 * Reply to a device-ID request. It adds devid, the binduser flag and a list of push channel
 * credentials to the inherited msgCode, msgdesc and data.
 */
package com.dortefen.wbpush.parameter.bean;

import java.util.ArrayList;

/**
 * 获取设备ID的应答：设备ID、是否允许绑定用户ID及可用的推送通道
 */
public class DeviceResponseInfo extends MessageReponseInfo {

    public static class AccessInfo {
        /**
         * 推送通道类型("mi","gt")
         */
        public String type;
        public String accessid;
        public String accesskey;

        /**
         * Arguments come as type, accesskey, accessid, which differs from the field order.
         */
        public AccessInfo(String type, String accesskey, String accessid) {
            this.type = type;
            this.accesskey = accesskey;
            this.accessid = accessid;
        }
    }

    public String devid;

    public boolean binduser;

    public ArrayList<AccessInfo> push;

    /**
     * Leaves devid and push null and binduser false until the fields are set afterwards.
     */
    public DeviceResponseInfo() {
    }

    public DeviceResponseInfo(int msgCode, String msgdesc, String devid, boolean binduser, ArrayList<AccessInfo> push) {
        this.msgCode = msgCode;
        this.msgdesc = msgdesc;
        this.devid = devid;
        this.binduser = binduser;
        this.push = push;
    }
}
