/*
 * Reads a picture page grouped by category: an askprice string and a list of CategoryBean. Each
 * CategoryBean carries its own id, name and count, plus the CarPicDetailBean items under picture.
 * Unlike CarCategoryBean, the nested type also holds the pictures, and neither it nor the outer
 * class is Serializable.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarCategoryInfo {
    @SerializedName(value="askprice")
    private String askPrice ;
    /**
     * There is no annotation here, so Gson matches the key category exactly as written.
     */
    private List<CategoryBean> category;

    public String getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(String askPrice) {
        this.askPrice = askPrice;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    /**
     * The class is static nested, so Gson can build it without an outer CarCategoryInfo instance.
     */
    public static class CategoryBean{
        @SerializedName(value = "categoryid")
        private String categoryId ;
        @SerializedName(value = "categoryname")
        private String categoryName ;
        /**
         * This field is matched by its own name, picture. Each element also has its own askprice
         * key, so a value can come per picture as well as from the outer askPrice.
         */
        private List<CarPicDetailBean> picture ;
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

        public List<CarPicDetailBean> getPicture() {
            return picture;
        }

        public void setPicture(List<CarPicDetailBean> picture) {
            this.picture = picture;
        }

        public String getPictureCount() {
            return pictureCount;
        }

        public void setPictureCount(String pictureCount) {
            this.pictureCount = pictureCount;
        }
    }
}
