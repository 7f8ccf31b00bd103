/*
 * Holds a list reply of JgjDetailBean entries; the list is an ArrayList and its elements are
 * Serializable, so both can be written by Java serialization.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class JgjListBean extends BaseRequestResultBean implements Serializable {

    private static final long serialVersionUID = -3786687348177656161L;

    private ArrayList<JgjDetailBean> jgjDetailBeans;

    public ArrayList<JgjDetailBean> getJgjDetailBeans() {
        return jgjDetailBeans;
    }

    public void setJgjDetailBeans(ArrayList<JgjDetailBean> jgjDetailBeans) {
        this.jgjDetailBeans = jgjDetailBeans;
    }
}
