/*
 * Holds a list of welfare tickets and a raw JSON string on top of the shared request-result base;
 * both are stored and returned by reference without copying or checks.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 福利券
 */
public class WelfareTicketDataBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;

    private String jsonData;

    private List<WelfareTicketBean> welfareTicketBeans;

    public String getJsonData() {
        return jsonData;
    }

    public List<WelfareTicketBean> getWelfareTicketBeans() {
        return welfareTicketBeans;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setWelfareTicketBeans(List<WelfareTicketBean> welfareTicketBeans) {
        this.welfareTicketBeans = welfareTicketBeans;
    }
}
