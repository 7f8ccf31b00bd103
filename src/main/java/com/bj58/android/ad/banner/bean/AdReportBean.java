/*
 * One ad report record: serial, rule key, ad company, slot, notice request type and a success
 * flag, all set only through the constructor, with private fields and no accessors shown.
 */
package com.bj58.android.ad.banner.bean;

/**
 * 广告上报对象
 */
public class AdReportBean {

    private String serial;
    private String ruleKey;
    private String advertisementCompany;
    private String advertisementSlot;
    private String noticeRequestType;
    private boolean requestSuccessFlag;

    public AdReportBean(String serial, String ruleKey, String advertisementCompany,
                        String advertisementSlot, String noticeRequestType, boolean requestSuccessFlag) {
        this.serial = serial;
        this.ruleKey = ruleKey;
        this.advertisementCompany = advertisementCompany;
        this.advertisementSlot = advertisementSlot;
        this.noticeRequestType = noticeRequestType;
        this.requestSuccessFlag = requestSuccessFlag;
    }
}
