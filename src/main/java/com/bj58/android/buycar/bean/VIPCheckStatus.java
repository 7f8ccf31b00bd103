/*
 * Serializable bean for a VIP membership check: an int status, begin and end times kept as
 * strings, an int append-service value and an expert flag, with getters and setters only and no
 * parsing or checks of the values.
 */
package com.bj58.android.buycar.bean;

import java.io.Serializable;

public class VIPCheckStatus implements Serializable {

    /**
     * [VIP会员状态]
     */
    private int vipstatus;
    /**
     * [vip过期时间]
     */
    private String endtime;
    /**
     * Kept as an int rather than a boolean; no values are interpreted in this class.
     */
    private int has_append_service;
    /**
     * [vip开始时间]
     */
    private String begintime;
    /**
     * Read through isexpert() and written through setIsexpert.
     */
    private boolean isexpert;

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getHas_append_service() {
        return has_append_service;
    }

    public int getVipstatus() {
        return vipstatus;
    }

    public boolean isexpert() {
        return isexpert;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setHas_append_service(int has_append_service) {
        this.has_append_service = has_append_service;
    }

    public void setIsexpert(boolean isexpert) {
        this.isexpert = isexpert;
    }

    public void setVipstatus(int vipstatus) {
        this.vipstatus = vipstatus;
    }
}
