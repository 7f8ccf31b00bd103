/*
 * Wraps a list of CarBeautyBean as a request result; the list is null until set and is returned by
 * reference.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CarBeautyDataBean extends BaseRequestResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<CarBeautyBean> list;

    public ArrayList<CarBeautyBean> getList() {
        return list;
    }

    public void setList(ArrayList<CarBeautyBean> list) {
        this.list = list;
    }

}
