/*
 * Holds one set of selection values read by Gson: a brand, a minimum and maximum price, a country,
 * a series level, an order number, a tag and a type. The prices and ids are Strings kept in the
 * server's text form. Only order is numeric, and it reads as 0 when missing.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarSelectBean implements Serializable{
    @SerializedName(value = "brandid")
    private String brandId ;
    /**
     * minprice and maxprice are read independently, so either can be null while the other is set.
     * Nothing here compares one against the other.
     */
    @SerializedName(value = "minprice")
    private String minPrice ;
    @SerializedName(value = "maxprice")
    private String maxPrice ;
    @SerializedName(value = "countryid")
    private String countryId ;
    @SerializedName(value = "serieslevel")
    private String seriesLevel ;
    /**
     * order, tag and type are not annotated, so Gson maps them from keys with the same names.
     */
    private int order ;
    private String tag ;
    private String type ;

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getSeriesLevel() {
        return seriesLevel;
    }

    public void setSeriesLevel(String seriesLevel) {
        this.seriesLevel = seriesLevel;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
