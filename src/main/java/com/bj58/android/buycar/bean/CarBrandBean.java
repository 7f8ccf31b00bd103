/*
 * Holds one car brand read by Gson from JSON, mapping lower-case keys such as brandid and
 * brandname onto camel-case fields. Two further fields, isFirst and letter, carry no annotation
 * and keep their initial values unless a setter or a matching JSON key changes them. Every field
 * is a String, int or boolean, so the class goes through Java serialization as it is.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarBrandBean implements Serializable {
    @SerializedName(value = "brandid")
    private String brandId ;
    @SerializedName(value = "brandimg")
    private String brandPicUrl ;
    @SerializedName(value = "brandname")
    private String brandName ;
    @SerializedName(value = "firstletter")
    private String firstLetter ;
    @SerializedName(value = "tagname")
    private String tagName ;
    /**
     * tagtype is read as a JSON number into an int, so a missing key leaves 0.
     */
    @SerializedName(value = "tagtype")
    private int tagType ;

    /**
     * Gson builds this class through its implicit no-arg constructor, so these start as false and
     * the empty string. Gson fills them only if the JSON has keys spelled exactly isFirst or
     * letter.
     */
    private boolean isFirst = false;
    private String letter = "";

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandPicUrl() {
        return brandPicUrl;
    }

    public void setBrandPicUrl(String brandPicUrl) {
        this.brandPicUrl = brandPicUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getFirstLetter() {
        return firstLetter;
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

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * The getter is named isFirst and the setter setFirst, so bean tools see a boolean property
     * called first.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
