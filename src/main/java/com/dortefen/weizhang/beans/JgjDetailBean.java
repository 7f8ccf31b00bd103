/*
 * Describes one city entry with an id, a name, a has-info flag and jump data. It implements
 * JumpBean so it can be routed directly, and it is Serializable so it can sit in JgjListBean's
 * serialized list.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class JgjDetailBean implements JumpBean, Serializable {

    private static final long serialVersionUID = -384509315377064407L;

    private int cityid;
    private String cityname;
    private int hasinfo;
    /**
     * The url is kept in targetrl and returned by getTargetUrl.
     */
    private String targetrl;
    private String title;
    private String type;

    public int getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    /**
     * This entry has no native action and, below, no target params, so both methods always return
     * null.
     */
    @Override
    public String getNativeAction() {
        return null;
    }

    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    @Override
    public String getTargetTitle() {
        return title;
    }

    @Override
    public String getTargetUrl() {
        return targetrl;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * True only when hasinfo is exactly 1; a value of 0, 2 or -1 reads as false.
     */
    public boolean isHasinfo() {
        return 1 == hasinfo;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setHasinfo(int hasinfo) {
        this.hasinfo = hasinfo;
    }

    public void setTargetrl(String targetrl) {
        this.targetrl = targetrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
