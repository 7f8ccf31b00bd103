/*
 * Extends the keep-alive report with a message id, an operation and a push channel, so the arrival
 * or click of one push message is reported with the same device and app fields.
 */
package com.dortefen.wbpush.parameter.bean;

public class ArriveReportParameter extends AliveReportParameter {


    public enum OperateType{
        UNKNOWN,
        //推送消息已送达设备
        ARRIVE,
        //设备对推送消息进行了点击操作
        CLICK
    }

    public ArriveReportParameter(DeviceIDInfo deviceIDInfo, UserInfo userInfo, String time, String pn, String appver, String msgid, String op, String pushtype, String alias) {
        super(deviceIDInfo, userInfo, time, pn, appver, alias);
        this.msgid = msgid;
        this.op = op;
        this.pushtype = pushtype;
    }


    /**
     * 服务端消息唯一标识msgid
     */
    public String  msgid;

    /**
     * 用户操作类型
     */
    public String  op;

    /**
     * 推送渠道类型
     */
    public String pushtype;

    public ArriveReportParameter() {
        // Builds a report with device type 0 and empty strings for every identity, user and app
        // field; msgid, op and pushtype stay null.
        super(new DeviceIDInfo(0, "", ""), new UserInfo("", ""), "", "", "", "");
    }
}
