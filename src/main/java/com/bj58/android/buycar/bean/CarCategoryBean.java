/*
 * One picture category read by Gson: an id, a name and a picture count. The count is kept as a
 * String so it passes on in the server's text form.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarCategoryBean implements Serializable{
    @SerializedName(value = "categoryid")
    private String categoryId ;
    @SerializedName(value = "categoryname")
    private String categoryName ;
    /**
     * A JSON number in this key is also accepted, because Gson reads numbers as text for String
     * fields.
     */
    @SerializedName(value = "picturecount")
    private String pictureCount ;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(String pictureCount) {
        this.pictureCount = pictureCount;
    }
}
