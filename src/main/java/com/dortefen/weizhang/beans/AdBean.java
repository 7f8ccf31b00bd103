/*
 * Describes one ad as a serializable JumpBean, exposing type, target URL, target title and native
 * action through that interface, plus text, image URL, source and ids. AllLoopDataBean keeps a
 * list of these next to weather data. Every field is a String with plain accessors.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class AdBean implements JumpBean, Serializable {
    private String adsource;
    private String adtext;
    /**
     * cityid, id and source are Strings here, unlike the numeric fields of the same names in
     * AdBannerBean.AdinfosEntity.
     */
    private String cityid;
    private String desc;
    private String id;
    private String imgurl;
    private String nativeaction;
    private String source;
    private String targettitle;
    private String targeturl;
    private String type;

    public String getAdsource() {
        return adsource;
    }

    public String getAdtext() {
        return adtext;
    }

    public String getCityid() {
        return cityid;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    /**
     * Reads field nativeaction; the matching setter is setNativeaction, with different case.
     */
    @Override
    public String getNativeAction() {
        return nativeaction;
    }

    public String getSource() {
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

    public void setAdsource(String adsource) {
        this.adsource = adsource;
    }

    public void setAdtext(String adtext) {
        this.adtext = adtext;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setNativeaction(String nativeaction) {
        this.nativeaction = nativeaction;
    }

    public void setSource(String source) {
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
     * Always returns null, so this ad carries no target parameters through JumpBean.
     */
    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }
}
