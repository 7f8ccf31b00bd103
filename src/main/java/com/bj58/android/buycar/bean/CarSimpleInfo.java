/*
 * Reads a list of CarSeriesBean together with page-level values: an ask-price address, a match
 * flag, a last-page flag, a level name and a sales count.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarSimpleInfo {
    @SerializedName(value = "askpriceurl")
    private String askPriceUrl ;
    /**
     * ismatch and islastpage are ints, so the JSON must hold numbers in these keys. A missing key
     * reads as 0.
     */
    @SerializedName(value = "ismatch")
    private int isMatch ;
    @SerializedName(value = "islastpage")
    private int isLastPage ;
    /**
     * These fields are unannotated, so Gson looks for the keys seriesLevelName and salesCount in
     * this exact case. CarSeriesBean maps its similarly named fields from all lower-case keys
     * instead.
     */
    private String seriesLevelName ;
    private String salesCount ;
    /**
     * The key series is matched by this field's name, and the field stays null if the key is
     * absent.
     */
    private List<CarSeriesBean> series ;

    public String getAskPriceUrl() {
        return askPriceUrl;
    }

    public void setAskPriceUrl(String askPriceUrl) {
        this.askPriceUrl = askPriceUrl;
    }

    public int getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(int isMatch) {
        this.isMatch = isMatch;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }

    public String getSeriesLevelName() {
        return seriesLevelName;
    }

    public void setSeriesLevelName(String seriesLevelName) {
        this.seriesLevelName = seriesLevelName;
    }

    public String getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(String salesCount) {
        this.salesCount = salesCount;
    }

    public List<CarSeriesBean> getSeries() {
        return series;
    }

    public void setSeries(List<CarSeriesBean> series) {
        this.series = series;
    }
}
