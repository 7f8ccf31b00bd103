/*
 * Request result wrapping an ArrayList of QueryResultBean entries under carsList, which stays null
 * until setCarsList is called.
 */
package com.dortefen.weizhang.beans;

import java.util.ArrayList;

public class CarsListBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;

    private ArrayList<QueryResultBean> carsList;

    public ArrayList<QueryResultBean> getCarsList() {
        return carsList;
    }

    public void setCarsList(ArrayList<QueryResultBean> carsList) {
        this.carsList = carsList;
    }
}
