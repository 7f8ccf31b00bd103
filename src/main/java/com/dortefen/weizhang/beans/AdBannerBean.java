/*
 * Carries a banner ad response: a list of ad entries plus an int interval, with status fields
 * inherited from BaseRequestResultBean. Each entry is an AdinfosEntity, which implements JumpBean,
 * so the same object can be handed to code that reads a type, target URL, target title and native
 * action from it. Each entry also holds lists of click and impression URLs.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class AdBannerBean extends BaseRequestResultBean {

    /**
     * Null until set; the getter returns this same list reference, so changes made through it
     * affect this bean.
     */
    private List<AdinfosEntity> adinfos;
    /**
     * Defaults to 0 when not set; this class defines no unit for it.
     */
    private int interval;

    public List<AdinfosEntity> getAdinfos() {
        return adinfos;
    }

    public int getInterval() {
        return interval;
    }

    public void setAdinfos(List<AdinfosEntity> adinfos) {
        this.adinfos = adinfos;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * The numeric ids here are int or long, whereas AdBean keeps cityid, id and source as Strings,
     * so values can't move between the two types without conversion.
     */
    public static class AdinfosEntity implements JumpBean{

        private String adsource;
        private String adtext;
        private int cityid;
        private String desc;
        private long id;
        private String imgurl;
        private String nativeaction;
        private int order;
        private int self;
        /**
         * Defaults to false; nothing here derives it from other fields.
         */
        private boolean showAd;
        private int source;
        private String targettitle;
        private String targeturl;
        private String type;
        /**
         * Both URL lists are null until set, and their getters return the stored list itself.
         */
        private List<String> clickUrl;
        private List<String> impressionUrl;

        public String getAdsource() {
            return adsource;
        }

        public String getAdtext() {
            return adtext;
        }

        public int getCityid() {
            return cityid;
        }

        public String getDesc() {
            return desc;
        }

        public long getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        /**
         * The getter name uses JumpBean's camel case while setNativeaction keeps the lowercase
         * field name; targettitle and targeturl follow the same split.
         */
        @Override
        public String getNativeAction() {
            return nativeaction;
        }

        public int getOrder() {
            return order;
        }

        public int getSelf() {
            return self;
        }

        public int getSource() {
            return source;
        }

        @Override
        public String getTargetTitle() {
            return targettitle;
        }

        @Override
        public String getTargetUrl() {
            return targeturl;
        }

        @Override
        public String getType() {
            return type;
        }

        public boolean isShowAd() {
            return showAd;
        }

        public void setAdsource(String adsource) {
            this.adsource = adsource;
        }

        public void setAdtext(String adtext) {
            this.adtext = adtext;
        }

        public void setCityid(int cityid) {
            this.cityid = cityid;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setNativeaction(String nativeaction) {
            this.nativeaction = nativeaction;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setSelf(int self) {
            this.self = self;
        }

        public void setShowAd(boolean showAd) {
            this.showAd = showAd;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setTargettitle(String targettitle) {
            this.targettitle = targettitle;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Always returns null, so a caller going through JumpBean gets no target parameters for a
         * banner entry and has to handle null.
         */
        @Override
        public TargetParamsBean getTargetParamsBean() {
            return null;
        }

        public List<String> getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(List<String> clickUrl) {
            this.clickUrl = clickUrl;
        }

        public List<String> getImpressionUrl() {
            return impressionUrl;
        }

        public void setImpressionUrl(List<String> impressionUrl) {
            this.impressionUrl = impressionUrl;
        }
    }
}
