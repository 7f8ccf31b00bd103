/*
 * Describes one car model as read by Gson: an id and name, the on-sale, saving and original
 * prices, three has-price values, two request addresses and an ask-price count. All prices are
 * Strings kept in the server's text form, while the three has-price values are ints.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarTypeBean implements Serializable{
    @SerializedName(value = "classid")
    private String id ;
    @SerializedName(value = "classitemname")
    private String name ;
    @SerializedName(value = "onsaleprice")
    private String salePrice ;
    /**
     * hassaveprice, hasguideprice and hasprice read as 0 when their keys are missing. Nothing here
     * ties them to whether savePrice or orgPrice is null.
     */
    @SerializedName(value = "hassaveprice")
    private int hasSavePrice ;
    @SerializedName(value = "hasguideprice")
    private int hasGuidePrice ;
    @SerializedName(value = "hasprice")
    private int hasPrice ;
    /**
     * saveprice and originalprice are read independently of onsaleprice, and no value here is
     * computed from the others.
     */
    @SerializedName(value = "saveprice")
    private String savePrice ;
    @SerializedName(value = "originalprice")
    private String orgPrice ;
    /**
     * The key asktrydriverurl fills tryDrivingUrl.
     */
    @SerializedName(value = "asktrydriverurl")
    private String tryDrivingUrl ;
    /**
     * The key askitemprice fills askPirceUrl, and the accessors keep that spelling, so callers use
     * getAskPirceUrl and setAskPirceUrl.
     */
    @SerializedName(value = "askitemprice")
    private String askPirceUrl ;
    /**
     * This field has no annotation, so it maps from the key askpricecount. Its accessors are
     * spelled getAskpriceCount and setAskpriceCount.
     */
    private String askpricecount ;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public int getHasSavePrice() {
        return hasSavePrice;
    }

    public void setHasSavePrice(int hasSavePrice) {
        this.hasSavePrice = hasSavePrice;
    }

    public int getHasGuidePrice() {
        return hasGuidePrice;
    }

    public void setHasGuidePrice(int hasGuidePrice) {
        this.hasGuidePrice = hasGuidePrice;
    }

    public int getHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(int hasPrice) {
        this.hasPrice = hasPrice;
    }

    public String getSavePrice() {
        return savePrice;
    }

    public void setSavePrice(String savePrice) {
        this.savePrice = savePrice;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
    }

    public String getTryDrivingUrl() {
        return tryDrivingUrl;
    }

    public void setTryDrivingUrl(String tryDrivingUrl) {
        this.tryDrivingUrl = tryDrivingUrl;
    }

    public String getAskPirceUrl() {
        return askPirceUrl;
    }

    public void setAskPirceUrl(String askPirceUrl) {
        this.askPirceUrl = askPirceUrl;
    }

    public String getAskpriceCount() {
        return askpricecount;
    }

    public void setAskpriceCount(String askpricecount) {
        this.askpricecount = askpricecount;
    }
}
