/*
 * Holds one illegal record as a Serializable bean. It covers place, act, points, dates, vehicle
 * and engine identifiers, the handling organization, money, payment and daiban status, display
 * fields, target fields and a DirLocation with numeric coordinates. Most fields are Strings kept
 * as given, so values such as points, money and dates arrive unparsed and callers must convert
 * them. No method here computes anything from the fields.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class IllegalInfo implements Serializable {

    /**
     * id is a long and reads 0 until set.
     */
    private long id;
    /**
     * ciytid is an int that reads 0 until set. It is stored independently of the city String, and
     * nothing here keeps the two in step.
     */
    private int ciytid;
    private String city;
    private String address;
    private String illegalact;
    private String illegalactid;
    /**
     * points is a String, so a caller summing points must parse it. An unset value is null, not 0.
     */
    private String points;
    private String breakdate;
    /**
     * isdeal and ispay are Strings, not booleans, and their values are not checked here.
     */
    private String isdeal;
    private String dealdate;
    private String cartype;
    private String carnum;
    private String identification;
    private String enginenumber;
    private String organization;
    private String organizationid;
    private String orderid;
    private String parties;
    private String dealGov;
    private String license;
    /**
     * money is kept as received. No numeric parsing or rounding happens in this class.
     */
    private String money;
    private String ispay;
    private String paydate;
    private String device;
    private String pic;
    private String monitorid;
    private String illegalshortact;
    /**
     * illegalnumber is an int defaulting to 0, stored independently of the String fields.
     */
    private int illegalnumber;
    private String punishid;
    /**
     * daibanstatus is a String and dealstatus is an int. They are separate fields, and neither
     * setter updates the other.
     */
    private String daibanstatus;
    private String daibanmessage;
    private int dealstatus;
    /**
     * Defaults to false, so a record where setIsShowBtn is never called has the flag off.
     */
    private boolean isShowBtn;
    private String showTxt;
    /**
     * targetUrl, targetTitle and type are plain fields. IllegalInfo does not implement JumpBean,
     * so code that expects a JumpBean cannot take it directly.
     */
    private String targetUrl;
    private String targetTitle;
    private String type;
    /**
     * Null until setDirlocation is called, so a caller reading getDirlocation().getLat() needs a
     * null check first.
     */
    private DirLocation dirlocation;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCiytid() {
        return ciytid;
    }

    public void setCiytid(int ciytid) {
        this.ciytid = ciytid;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIllegalact() {
        return illegalact;
    }

    public void setIllegalact(String illegalact) {
        this.illegalact = illegalact;
    }

    public String getIllegalactid() {
        return illegalactid;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getBreakdate() {
        return breakdate;
    }

    public void setBreakdate(String breakdate) {
        this.breakdate = breakdate;
    }

    public String getIsdeal() {
        return isdeal;
    }

    public void setIsdeal(String isdeal) {
        this.isdeal = isdeal;
    }

    public String getDealdate() {
        return dealdate;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getEnginenumber() {
        return enginenumber;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrganizationid() {
        return organizationid;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getParties() {
        return parties;
    }

    public String getDealGov() {
        return dealGov;
    }

    public String getLicense() {
        return license;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIspay() {
        return ispay;
    }

    public String getPaydate() {
        return paydate;
    }

    public String getDevice() {
        return device;
    }

    public String getPic() {
        return pic;
    }

    public String getMonitorid() {
        return monitorid;
    }

    public void setMonitorid(String monitorid) {
        this.monitorid = monitorid;
    }

    public String getIllegalshortact() {
        return illegalshortact;
    }

    public void setIllegalshortact(String illegalshortact) {
        this.illegalshortact = illegalshortact;
    }

    public int getIllegalnumber() {
        return illegalnumber;
    }

    public void setIllegalnumber(int illegalnumber) {
        this.illegalnumber = illegalnumber;
    }

    public String getPunishid() {
        return punishid;
    }

    public void setPunishid(String punishid) {
        this.punishid = punishid;
    }

    public String getDaibanstatus() {
        return daibanstatus;
    }

    public void setDaibanstatus(String daibanstatus) {
        this.daibanstatus = daibanstatus;
    }

    public void setDaibanmessage(String daibanmessage) {
        this.daibanmessage = daibanmessage;
    }

    public int getDealstatus() {
        return dealstatus;
    }

    public void setDealstatus(int dealstatus) {
        this.dealstatus = dealstatus;
    }

    public void setIsShowBtn(boolean isShowBtn) {
        this.isShowBtn = isShowBtn;
    }

    public void setShowTxt(String showTxt) {
        this.showTxt = showTxt;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DirLocation getDirlocation() {
        return dirlocation;
    }

    public void setDirlocation(DirLocation dirlocation) {
        this.dirlocation = dirlocation;
    }

    /**
     * Coordinates stored as doubles, both 0.0 until set, so an unset location reads as latitude 0,
     * longitude 0. The Location class, by contrast, keeps lat and lng as Strings.
     */
    public static class DirLocation implements Serializable {

        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
