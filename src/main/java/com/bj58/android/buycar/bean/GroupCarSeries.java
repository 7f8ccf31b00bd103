/*
 * Gson bean for one manufacturer group: JSON "factoryname" fills the group name and "seriesitem"
 * fills its list of CarSeriesBean.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupCarSeries {

    @SerializedName("factoryname")
    private String GroupName;
    @SerializedName("seriesitem")
    private List<CarSeriesBean> seriesList;

    public String getGroupName() {
        return GroupName;
    }

    public List<CarSeriesBean> getSeriesList() {
        return seriesList;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public void setSeriesList(List<CarSeriesBean> seriesList) {
        this.seriesList = seriesList;
    }

}
