/*
 * Request result for the car market: a list of CarMarketTypeBean groups, each with a title entry
 * and its CarMarketBean items, plus a json string that is set and read on its own.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class CarMarketDataBean extends BaseRequestResultBean {

    private static final long serialVersionUID = 1L;
    private List<CarMarketTypeBean> carMarketTypeBeans;
    private String json;

    public List<CarMarketTypeBean> getCarMarketTypeBeans() {
        return carMarketTypeBeans;
    }

    public String getJson() {
        return json;
    }

    public void setCarMarketTypeBeans(List<CarMarketTypeBean> carMarketTypeBeans) {
        this.carMarketTypeBeans = carMarketTypeBeans;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
