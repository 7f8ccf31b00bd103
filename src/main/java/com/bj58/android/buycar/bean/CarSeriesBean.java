/*
 * Describes one car series as read by Gson: id, image, name, sales count, level name, ask-price
 * address, display price, tag name and type, a has-price value, and a minimum and maximum price.
 * CarHotBoxBean extends this class, and CarNewsBean.CarNews and CarSimpleInfo hold it, so a key
 * added or renamed here changes parsing in each of them. The getters for salescount and
 * serieslevelname use camel case, but the JSON keys still follow the field names.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarSeriesBean implements Serializable{
    @SerializedName(value = "seriesid")
    private String id ;
    @SerializedName(value = "seriesimg")
    private String imgUrl ;
    @SerializedName(value = "seriesname")
    private String name ;
    /**
     * These two fields are unannotated, so Gson reads the keys salescount and serieslevelname in
     * lower case. CarSimpleInfo's camel-case fields of similar names map to different keys.
     */
    private String salescount ;
    private String serieslevelname ;
    @SerializedName(value = "askpriceurl")
    private String askPriceUrl ;
    /**
     * showprice, minprice and maxprice are separate Strings, and none is computed from the others
     * here.
     */
    @SerializedName(value = "showprice")
    private String showPrice ;
    @SerializedName(value = "tagname")
    private String tagName ;
    /**
     * tagtype and hasprice are JSON numbers read into ints, so either stays 0 when its key is
     * missing.
     */
    @SerializedName(value = "tagtype")
    private int tagType ;
    @SerializedName(value = "hasprice")
    private int hasPrice ;
    @SerializedName(value = "minprice")
    private String minPrice ;
    @SerializedName(value = "maxprice")
    private String maxPrice ;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSalesCount() {
        return salescount;
    }

    public void setSalesCount(String salescount) {
        this.salescount = salescount;
    }

    public String getSeriesLevelName() {
        return serieslevelname;
    }

    public void setSeriesLevelName(String serieslevelname) {
        this.serieslevelname = serieslevelname;
    }

    public int getHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(int hasPrice) {
        this.hasPrice = hasPrice;
    }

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

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getAskPriceUrl() {
        return askPriceUrl;
    }

    public void setAskPriceUrl(String askPriceUrl) {
        this.askPriceUrl = askPriceUrl;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }


    /**
     * Returns the value Gson read from the seriesid key.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
