/*
 * Request result holding one list of CarsFirstPageSortBean.CarsBean entries, reusing that nested
 * type; the list is null until setCarsList runs.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 车系分类列表请求数据结果Bean
 */
public class CarsClassListBean extends BaseRequestResultBean {

    private static final long serialVersionUID = 1L;
    private List<CarsFirstPageSortBean.CarsBean> carsList;

    public List<CarsFirstPageSortBean.CarsBean> getCarsList() {
        return carsList;
    }

    public void setCarsList(List<CarsFirstPageSortBean.CarsBean> carsList) {
        this.carsList = carsList;
    }
}
