/*
 * Holds the violation query result for one car id: captchas, the car name, totals for violations,
 * new ones, untreated ones, fines and points, an overall query status with its message, and a list
 * of items whose kind is given by itemType. It also carries proxy-service data: a coupon text, a
 * DaibanConsultation object and a dialog flag. Nothing here derives one value from another.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class IllegalQueryListBean extends BaseRequestResultBean {

    private List<CaptchasBean> captchas;
    private long carid;
    private String carname;
    private int count;
    private int newillegalcounts;
    /**
     * Spelled untreatedCount with a capital C, unlike untreatedcount in
     * HomeIllegalDataBean.SimpleIllegalBean.
     */
    private int untreatedCount;
    /**
     * The fine and points totals are ints, while IllegalOrderInfoBean keeps money as a float.
     */
    private int illegalmoney;
    private int illegalpoints;
    // 查询总状态
    private int queryStatus;
    /**
     * Items whose kind is given by itemType; IllegalQueryListItemBean declares the ITEM_TYPE
     * constants for that field.
     */
    private List<IllegalQueryListItemBean> queryListItemBeen;
    private String queryStatusMsg;
    //代办服务优惠券说明
    private String coupondesc;
    //代办服务相关信息
    private DaibanConsultation daibanConsultation;
    //是否显示对话框
    private int showdialog;

    public List<CaptchasBean> getCaptchas() {
        return captchas;
    }

    public long getCarid() {
        return carid;
    }

    public String getCarname() {
        return carname;
    }

    public int getCount() {
        return count;
    }

    public String getCoupondesc() {
        return coupondesc;
    }

    public DaibanConsultation getDaibanConsultation() {
        return daibanConsultation;
    }

    public int getIllegalmoney() {
        return illegalmoney;
    }

    public int getIllegalpoints() {
        return illegalpoints;
    }

    public int getNewillegalcounts() {
        return newillegalcounts;
    }

    public List<IllegalQueryListItemBean> getQueryListItemBeen() {
        return queryListItemBeen;
    }

    public int getQueryStatus() {
        return queryStatus;
    }

    public String getQueryStatusMsg() {
        return queryStatusMsg;
    }

    public int getShowdialog() {
        return showdialog;
    }

    public int getUntreatedCount() {
        return untreatedCount;
    }

    public void setCaptchas(List<CaptchasBean> captchas) {
        this.captchas = captchas;
    }

    public void setCarid(long carid) {
        this.carid = carid;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoupondesc(String coupondesc) {
        this.coupondesc = coupondesc;
    }

    public void setDaibanConsultation(DaibanConsultation daibanConsultation) {
        this.daibanConsultation = daibanConsultation;
    }

    public void setIllegalmoney(int illegalmoney) {
        this.illegalmoney = illegalmoney;
    }

    public void setIllegalpoints(int illegalpoints) {
        this.illegalpoints = illegalpoints;
    }

    public void setNewillegalcounts(int newillegalcounts) {
        this.newillegalcounts = newillegalcounts;
    }

    public void setQueryListItemBeen(List<IllegalQueryListItemBean> queryListItemBeen) {
        this.queryListItemBeen = queryListItemBeen;
    }

    public void setQueryStatus(int queryStatus) {
        this.queryStatus = queryStatus;
    }

    public void setQueryStatusMsg(String queryStatusMsg) {
        this.queryStatusMsg = queryStatusMsg;
    }

    public void setShowdialog(int showdialog) {
        this.showdialog = showdialog;
    }

    public void setUntreatedCount(int untreatedCount) {
        this.untreatedCount = untreatedCount;
    }
}
