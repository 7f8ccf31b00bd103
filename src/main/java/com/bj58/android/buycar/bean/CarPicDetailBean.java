/*
 * One picture as read by Gson: large and normal image addresses, a category, a description, an
 * index, an id and an askprice string, all stored as Strings. The askprice key is stored in
 * askPrice, while the accessors are spelled getAskprice and setAskprice. Gson ignores those names
 * and fills the field from the key.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarPicDetailBean implements Serializable {
    /**
     * bigpicture and picture are separate keys read into bigPicUrl and picUrl. Neither field falls
     * back to the other when it is missing.
     */
    @SerializedName(value = "bigpicture")
    private String bigPicUrl ;
    @SerializedName(value = "categoryid")
    private String categoryId ;
    @SerializedName(value = "desc")
    private String desc ;
    /**
     * index is a String, so any arithmetic on it needs parsing first. A JSON number in this key is
     * still accepted.
     */
    @SerializedName(value = "index")
    private String index ;
    @SerializedName(value = "picid")
    private String picId ;
    @SerializedName(value = "picture")
    private String picUrl ;
    @SerializedName(value = "askprice")
    private String askPrice ;

    public String getAskprice() {
        return askPrice;
    }

    public void setAskprice(String askPrice) {
        this.askPrice = askPrice;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
