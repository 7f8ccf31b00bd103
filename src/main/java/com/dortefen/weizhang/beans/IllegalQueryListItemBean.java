/*
 * Describes one row of a violation query list: a city with a local flag, a status and its message,
 * an IllegalInfo, a digest string and an itemType. The int constants give the values that itemType
 * and islocal are compared against.
 */
package com.dortefen.weizhang.beans;

public class IllegalQueryListItemBean {

    /**
     * Compared with islocal; it shares the value 1 with ITEM_TYPE_CITY but belongs to a different
     * field.
     */
    public static final int CITY_IS_LOCAL = 1;
    public static final int ITEM_TYPE_CITY = 1;
    public static final int ITEM_TYPE_ILLEGAL = 2;
    public static final int ITEM_TYPE_REFRESH = 3;
    /**
     * The values are not in declaration order: the 122 types are 4, 5 and 6, PLATE_VIN_ERROR is 8,
     * and no constant here uses 7, so a new type needs a value that is not already taken.
     */
    public static final int ITEM_TYPE_122_ADD_CAR = 6;
    public static final int ITEM_TYPE_122_ENTER = 4;
    public static final int ITEM_TYPE_122_ERROR = 5;
    public static final int ITEM_TYPE_PLATE_VIN_ERROR = 8;
    private int cityid;
    private String cityname;
    private String digest122;
    private IllegalInfo illegalInfo;
    private int islocal;
    // 城市查询状态
    private String status;
    private String statusMsg;
    private int itemType;

    public int getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getDigest122() {
        return digest122;
    }

    public IllegalInfo getIllegalInfo() {
        return illegalInfo;
    }

    public int getIslocal() {
        return islocal;
    }

    public int getItemType() {
        return itemType;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setDigest122(String digest122) {
        this.digest122 = digest122;
    }

    public void setIllegalInfo(IllegalInfo illegalInfo) {
        this.illegalInfo = illegalInfo;
    }

    public void setIslocal(int islocal) {
        this.islocal = islocal;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
