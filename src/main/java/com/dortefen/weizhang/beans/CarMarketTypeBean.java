/*
 * One car-market group: titleCarMarketBean heads the group and carMarketBeans holds its entries.
 * Both start null and are filled only through the setters, so callers must check for null before
 * iterating.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class CarMarketTypeBean {

    private List<CarMarketBean> carMarketBeans;
    private CarMarketBean titleCarMarketBean;

    public List<CarMarketBean> getCarMarketBeans() {
        return carMarketBeans;
    }

    public CarMarketBean getTitleCarMarketBean() {
        return titleCarMarketBean;
    }

    public void setCarMarketBeans(List<CarMarketBean> carMarketBeans) {
        this.carMarketBeans = carMarketBeans;
    }

    public void setTitleCarMarketBean(CarMarketBean titleCarMarketBean) {
        this.titleCarMarketBean = titleCarMarketBean;
    }
}
