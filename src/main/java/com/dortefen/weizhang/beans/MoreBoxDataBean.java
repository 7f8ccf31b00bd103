/*
 * Groups a titled list of tiles with a section type used locally, on top of the base result
 * fields.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

/**
 * MoreBox总数据集合
 * 
 */
public class MoreBoxDataBean extends BaseRequestResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 以下数据用于本地
     */
    public static Integer TYPE_AROUND = 1;
    public static Integer TYPE_SERVICE = 3;
    public static Integer TYPE_TUIJIAN = 2;
    private List<MoreBoxBean> list;
    private String title;
    /**
     * Public and boxed, so it may be null and may be assigned directly; compare it with
     * TYPE_AROUND, TYPE_TUIJIAN or TYPE_SERVICE using equals, since == on Integer compares
     * references.
     */
    public Integer type;


    public List<MoreBoxBean> getMoreBoxDataList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public void setMoreBoxDataList(List<MoreBoxBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
