package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Groups four lists read from one JSON object: hot brands as CarBrandBean, quick-find and tag
 * entries both as CarSelectBean, and hot series as CarHotBoxBean.
 */
public class CarBuyHeaderBean {
    @SerializedName(value = "hotbrands")
    private List<CarBrandBean> hotBrands ;
    /**
     * quickfind and tags share the element type CarSelectBean, so both carry the same fields. Any
     * of the four lists is null when its key is missing from the JSON.
     */
    @SerializedName(value = "quickfind")
    private List<CarSelectBean> quickFinds ;
    @SerializedName(value = "tags")
    private List<CarSelectBean> tagFinds ;
    @SerializedName(value = "hotserieses")
    private List<CarHotBoxBean> hotSeries ;

    public List<CarHotBoxBean> getHotSeries() {
        return hotSeries;
    }

    public void setHotSeries(List<CarHotBoxBean> hotSeries) {
        this.hotSeries = hotSeries;
    }

    public List<CarBrandBean> getHotBrands() {
        return hotBrands;
    }

    public void setHotBrands(List<CarBrandBean> hotBrands) {
        this.hotBrands = hotBrands;
    }

    public List<CarSelectBean> getQuickFinds() {
        return quickFinds;
    }

    public void setQuickFinds(List<CarSelectBean> quickFinds) {
        this.quickFinds = quickFinds;
    }

    public List<CarSelectBean> getTagFinds() {
        return tagFinds;
    }

    public void setTagFinds(List<CarSelectBean> tagFinds) {
        this.tagFinds = tagFinds;
    }
}
