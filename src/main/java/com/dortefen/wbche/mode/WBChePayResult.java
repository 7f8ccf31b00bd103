/*
 * Carries an integer status and its message string. The status stays 0 until it is set, and no
 * meaning is assigned to any value here.
 */
package com.dortefen.wbche.mode;

public class WBChePayResult {

    private int status;
    private String statusmsg;

    public int getStatus() {
        return status;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

}
