/*
 * Groups car brands under one first letter, filled by Gson from the firstletter and brands keys.
 * The brand list stays null when absent, and its getter returns the stored list itself.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupCarBrand {

    @SerializedName("firstletter")
    private String firstLetter;

    @SerializedName("brands")
    private List<CarBrandBean> carBrandBeanList;

    public List<CarBrandBean> getCarBrandBeanList() {
        return carBrandBeanList;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setCarBrandBeanList(List<CarBrandBean> carBrandBeanList) {
        this.carBrandBeanList = carBrandBeanList;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

}
