/*
 * Serializable Gson bean that groups CarTypeBean entries under one name, with JSON "classlist"
 * filling the list and "classparam" filling the name.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupCarType implements Serializable {

    @SerializedName("classlist")
    private List<CarTypeBean> carTypeList;
    /**
     * The name is read from "classparam", not from a "name" key.
     */
    @SerializedName("classparam")
    private String name;

    public List<CarTypeBean> getCarTypeList() {
        return carTypeList;
    }

    public String getName() {
        return name;
    }

    public void setCarTypeList(List<CarTypeBean> carTypeList) {
        this.carTypeList = carTypeList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
