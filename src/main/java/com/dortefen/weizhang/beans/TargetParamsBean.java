/*
 * Serializable parameter holder for a jump target: an id read from JSON and an optional
 * TitleJumpBean, both exposed through plain accessors.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TargetParamsBean implements Serializable{
    
    private static final long serialVersionUID = -6171163759173793269L;

    /**
     * Gson fills this field from the JSON key "zixun_tag_id", not from its Java name.
     */
    @SerializedName("zixun_tag_id")
    private String zixunId;
    private TitleJumpBean titleJumpBean;

    public TitleJumpBean getTitleJumpBean() {
        return titleJumpBean;
    }

    public String getZixunId() {
        return zixunId;
    }

    public void setTitleJumpBean(TitleJumpBean titleJumpBean) {
        this.titleJumpBean = titleJumpBean;
    }

    public void setZixunId(String zixunId) {
        this.zixunId = zixunId;
    }
}
