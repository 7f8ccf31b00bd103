/*
 * One home-assurer item used as a JumpBean and Serializable: id, image, name and list name for
 * display, plus nativeaction, targettitle, targeturl and type backing the JumpBean getters. The
 * getters follow JumpBean camel case, such as getTargetUrl, while the setters keep the lowercase
 * field spelling, such as setTargeturl.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class HomeAssurerItemBean implements JumpBean, Serializable {
    /**
     * A fixed serialVersionUID lets serialized items be read back only while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -8706904238539855335L;

    private String id;
    private String img;
    private String listname;
    private String name;
    private String nativeaction;
    private String targettitle;
    private String targeturl;
    private String type;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getListname() {
        return listname;
    }

    public String getName() {
        return name;
    }

    public String getNativeAction() {
        return nativeaction;
    }

    /**
     * No field backs this getter, so it returns null for every item and target parameters cannot
     * travel with an item.
     */
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    public String getTargetTitle() {
        return targettitle;
    }

    public String getTargetUrl() {
        return targeturl;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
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
