/*
 * Describes one tile in a grid of entries: display fields such as name, image link, color, list
 * name and time text, flags for a red point, a red package and a placeholder, and jump data
 * exposed through the JumpBean interface. Values arrive through setters, and the interface getters
 * read fields cased differently, e.g. getNativeAction returns nativeaction.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class MoreBoxBean implements JumpBean,Serializable {
    private static final long serialVersionUID = -8706904238539855335L;
    private String color;
    private String id;
    private String imgurl;
    private String infoTime;
    /**
     * These flags default to false, so a tile never given setters shows no badges and is not a
     * placeholder.
     */
    private boolean isPlaceHolder;
    private boolean isShowRedPackage;
    private boolean isShowRedPoint;
    private String listname;
    private String name;
    private String nativeaction;
    private String targettitle;
    private String targeturl;
    private String type;

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getInfoTime() {
        return infoTime;
    }

    public String getListname() {
        return listname;
    }

    public String getName() {
        return name;
    }

    /**
     * Interface getter backed by nativeaction, which is filled through setNativeaction; renaming
     * either side breaks the pairing.
     */
    @Override
    public String getNativeAction() {
        return nativeaction;
    }

    /**
     * Always returns null, since this tile type holds no target parameters, so JumpBean callers
     * get nothing here.
     */
    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    @Override
    public String getTargetTitle() {
        return targettitle;
    }

    @Override
    public String getTargetUrl() {
        return targeturl;
    }

    /**
     * Returns type as a string, unlike MoreBoxDataBean, whose type is an Integer.
     */
    @Override
    public String getType() {
        return type;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public boolean isShowRedPackage() {
        return isShowRedPackage;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setInfoTime(String infoTime) {
        this.infoTime = infoTime;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeaction(String nativeaction) {
        this.nativeaction = nativeaction;
    }

    public void setPlaceHolder(boolean isPlaceHolder) {
        this.isPlaceHolder = isPlaceHolder;
    }

    public void setShowRedPackage(boolean isShowRedPackage) {
        this.isShowRedPackage = isShowRedPackage;
    }

    public void setShowRedPoint(boolean isShowRedPoint) {
        this.isShowRedPoint = isShowRedPoint;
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
}
