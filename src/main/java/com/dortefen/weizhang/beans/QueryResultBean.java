package com.dortefen.weizhang.beans;

import java.util.List;

public class QueryResultBean extends BaseRequestResultBean {

    private int queryStatus;
    private String queryStatusMsg;
    private String coupondesc;
    private int carid;
    private int count;
    private int newillegalcounts;
    private int untreatedCount;
    private int illegalpoints;
    private int illegalmoney;
    private List<IllegalInfo> illegalinfos;
    private List<CaptchasBean> captchas;

    public void setQueryStatus(int queryStatus) {
        this.queryStatus = queryStatus;
    }

    public void setQueryStatusMsg(String queryStatusMsg) {
        this.queryStatusMsg = queryStatusMsg;
    }

    public String getCoupondesc() {
        return coupondesc;
    }

    public void setCoupondesc(String coupondesc) {
        this.coupondesc = coupondesc;
    }

    public int getCarid() {
        return carid;
    }

    public void setCarid(int carid) {
        this.carid = carid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNewillegalcounts(int newillegalcounts) {
        this.newillegalcounts = newillegalcounts;
    }

    public int getUntreatedCount() {
        return untreatedCount;
    }

    public void setUntreatedCount(int untreatedCount) {
        this.untreatedCount = untreatedCount;
    }

    public int getIllegalpoints() {
        return illegalpoints;
    }

    public void setIllegalpoints(int illegalpoints) {
        this.illegalpoints = illegalpoints;
    }

    public int getIllegalmoney() {
        return illegalmoney;
    }

    public void setIllegalmoney(int illegalmoney) {
        this.illegalmoney = illegalmoney;
    }

    public List<IllegalInfo> getIllegalinfos() {
        return illegalinfos;
    }

    public void setIllegalinfos(List<IllegalInfo> illegalinfos) {
        this.illegalinfos = illegalinfos;
    }

    public void setCaptchas(List<CaptchasBean> captchas) {
        this.captchas = captchas;
    }
}
