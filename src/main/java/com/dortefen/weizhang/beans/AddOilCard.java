/*
 * Holds an int code and a message text as a request result, next to the String status and
 * statusmsg inherited from BaseRequestResultBean.
 */
package com.dortefen.weizhang.beans;

public class AddOilCard extends BaseRequestResultBean {

    private int code;
    private String codemsg;

    public int getCode() {
        return code;
    }

    public String getCodemsg() {
        return codemsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCodemsg(String codemsg) {
        this.codemsg = codemsg;
    }
}
