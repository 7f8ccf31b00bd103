/*
 * Carries the values that identify one picture pick: series, picture count, category, city, the
 * clicked index, the group position and the page. It has only String and int fields, so it goes
 * through Java serialization as it is. The Gson names let it also be read from or written to JSON
 * with the same keys.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 "categoryid"   //类别id
 "cityid"       //城市id
 "clickindex"   //点击的index，0开始
 "position"     //分组的index，0开始
 "pageindex"    //category的page
 */
public class CarPicBean implements Serializable{
    @SerializedName(value = "seriesid")
    private String seriesId ;
    @SerializedName(value = "picturecount")
    private String picCount ;
    @SerializedName(value = "categoryid")
    private String categoryId ;
    @SerializedName(value = "cityid")
    private String cityId ;
    /**
     * clickIndex and position are ints, so an absent key reads as 0. Since the indexes start at 0,
     * a missing value looks the same as the first item.
     */
    @SerializedName(value = "clickindex")
    private int clickIndex ;
    @SerializedName(value = "position")
    private int position  ;
    /**
     * pageindex is kept as a String, unlike the two indexes above, so a JSON number here arrives
     * as its text form.
     */
    @SerializedName(value = "pageindex")
    private String pageIndex ;

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getPicCount() {
        return picCount;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    /**
     * This is a second getter for the same field, so getPageIndex and getPageindex always return
     * the same value.
     */
    public String getPageindex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }
}
