/*
 * Carries one car-type detail payload read through Gson: a picture count, a head picture, two
 * URLs, a slogan string, a list of hot series and a list of grouped car types. Each field takes
 * its JSON key from @SerializedName, so renaming a Java field leaves parsing unchanged, while
 * changing an annotation value stops that key from being read. SaleSort nests a further list of
 * GroupCarType, which gives two levels from groups down to single car types.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarTypeDetail {

    /**
     * Kept as a String, so callers must parse it before using it as a number, and it stays null
     * when the key is missing.
     */
    @SerializedName("piccount")
    private String picCount;

    @SerializedName("headpic")
    private String headPic;

    @SerializedName("askclassurl")
    private String askClassUrl;

    @SerializedName("downpriceurl")
    private String downpriceurl;

    @SerializedName("askslogan")
    private String asksLogan;

    @SerializedName("hotseries")
    private List<CarSeriesBean> hotList;

    /**
     * Filled from the grouplist key, and each SaleSort holds its own list, so a caller walks two
     * levels to reach single car types.
     */
    @SerializedName("grouplist")
    private List<SaleSort> saleSortList;

    public String getAskClassUrl() {
        return askClassUrl;
    }

    public String getAsksLogan() {
        return asksLogan;
    }

    public String getDownpriceurl() {
        return downpriceurl;
    }

    public String getHeadPic() {
        return headPic;
    }

    public List<CarSeriesBean> getHotList() {
        return hotList;
    }

    public String getPicCount() {
        return picCount;
    }

    public List<SaleSort> getSaleSortList() {
        return saleSortList;
    }

    public void setAskClassUrl(String askClassUrl) {
        this.askClassUrl = askClassUrl;
    }

    public void setAsksLogan(String asksLogan) {
        this.asksLogan = asksLogan;
    }

    public void setDownpriceurl(String downpriceurl) {
        this.downpriceurl = downpriceurl;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setHotList(List<CarSeriesBean> hotList) {
        this.hotList = hotList;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public void setSaleSortList(List<SaleSort> saleSortList) {
        this.saleSortList = saleSortList;
    }


    /**
     * Serializing a SaleSort also writes its list and every element, so they must be serializable
     * whenever the list is non-null.
     */
    public static class SaleSort implements Serializable{
        private String state;

        @SerializedName("statedesc")
        private String desc;

        @SerializedName("paramlist")
        private List<GroupCarType> groupCarTypeList;

        public String getDesc() {
            return desc;
        }

        public List<GroupCarType> getGroupCarTypeList() {
            return groupCarTypeList;
        }

        public String getState() {
            return state;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setGroupCarTypeList(List<GroupCarType> groupCarTypeList) {
            this.groupCarTypeList = groupCarTypeList;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
