/*
 * Plain holder for the agent's contact details, which are a phone, a mobile, a contact name and
 * the agent's name, plus the cashier's result code and message. Values are stored exactly as set,
 * with no checks or defaults.
 */
package com.telnetor.sdk.order;

/**
 * Agent to pay through when the cashier refuses online payment (its "proxyinfo").
 */
public class AgentsInfo {
    /**
     * tel and mobile are kept as two separate numbers, and either may be null if never set.
     */
    private String tel;
    private String mobile;
    private String linkMan;
    private String proxyName;
    private String resCode;
    private String resMsg;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }
}
