/*
 * Request result carrying car-owner notices. The list is typed as a concrete ArrayList, so the
 * setter needs that type, and it stays null until set.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CarOwnerDataBean extends BaseRequestResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<CarOwnerNoticeBean> list;

    public ArrayList<CarOwnerNoticeBean> getList() {
        return list;
    }

    public void setList(ArrayList<CarOwnerNoticeBean> list) {
        this.list = list;
    }
}
