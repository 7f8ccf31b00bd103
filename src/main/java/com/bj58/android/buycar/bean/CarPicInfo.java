/*
 * One page of pictures read by Gson: a category list, a picture list, the lastpage and page
 * numbers, and an askprice string. The fixed serialVersionUID makes Java serialization compare
 * this value instead of one computed from the class's members. Both list element types are
 * Serializable too.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarPicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * category and pictures have no annotation, so their JSON keys are the field names.
     */
    private List<CarCategoryBean> category;
    private List<CarPicDetailBean> pictures ;
    /**
     * lastpage and page are ints, so a missing key reads as 0.
     */
    @SerializedName(value = "lastpage")
    private int lastpage ;
    @SerializedName(value = "page")
    private int page ;
    @SerializedName(value = "askprice")
    private String askprice ;

    public String getAskprice() {
        return askprice;
    }

    public void setAskprice(String askprice) {
        this.askprice = askprice;
    }

    public List<CarPicDetailBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<CarPicDetailBean> pictures) {
        this.pictures = pictures;
    }

    public List<CarCategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CarCategoryBean> category) {
        this.category = category;
    }

    public int getLastpage() {
        return lastpage;
    }

    public void setLastpage(int lastpage) {
        this.lastpage = lastpage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
