/*
 * Holds one page of news items read by Gson: the page size, the id of the last item, a last-page
 * flag and the items under the key info. Each CarNews keeps its display values as Strings and a
 * nested CarSeriesBean read from taginfo. Gson sets fields directly, so the accessor names, which
 * say CarInfoList, play no part in which key fills carNewsList.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarNewsBean {
    @SerializedName(value = "pagesize")
    private int pageSize ;
    /**
     * lastid is a long, so ids beyond the int range still parse.
     */
    @SerializedName(value = "lastid")
    private long lastInfoId ;
    /**
     * This is an int, not a boolean, so the JSON must hold a number here. A JSON true or false in
     * this key makes Gson throw on parsing.
     */
    @SerializedName(value = "islastpage")
    private int isLastPage ;

    @SerializedName(value = "info")
    private List<CarNews> carNewsList ;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getLastInfoId() {
        return lastInfoId;
    }

    public void setLastInfoId(long lastInfoId) {
        this.lastInfoId = lastInfoId;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<CarNews> getCarInfoList() {
        return carNewsList;
    }

    public void setCarInfoList(List<CarNews> carNewsList) {
        this.carNewsList = carNewsList;
    }

    /**
     * The class is static nested, so Gson can create it without an outer CarNewsBean. headpic,
     * title and time have no annotation and map to keys with the same names.
     */
    public static class CarNews{
        private String headpic ;
        @SerializedName(value = "readcount")
        private String readCount ;
        @SerializedName(value = "tagcontent")
        private String tagContent ;
        private String title ;
        /**
         * taginfo is a nested JSON object parsed as a full CarSeriesBean. The field stays null
         * when the key is absent or null.
         */
        @SerializedName(value = "taginfo")
        private CarSeriesBean carSeriesBean ;
        @SerializedName(value = "targeturl")
        private String targetUrl ;
        private String time ;

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getReadCount() {
            return readCount;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }

        public String getTagContent() {
            return tagContent;
        }

        public void setTagContent(String tagContent) {
            this.tagContent = tagContent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CarSeriesBean getCarSeriesBean() {
            return carSeriesBean;
        }

        public void setCarSeriesBean(CarSeriesBean carSeriesBean) {
            this.carSeriesBean = carSeriesBean;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
