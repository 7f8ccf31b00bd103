/*
 * Request result listing CarRelativeBtnBean buttons alongside a jsonData string. The two are set
 * separately and nothing here keeps them in step, so code that updates one must update the other
 * itself.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class CarRelativeBtnDataBean extends BaseRequestResultBean {

    private List<CarRelativeBtnBean> carRelativeBtnBeans;
    private String jsonData;

    public List<CarRelativeBtnBean> getCarRelativeBtnBeans() {
        return carRelativeBtnBeans;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setCarRelativeBtnBeans(List<CarRelativeBtnBean> carRelativeBtnBeans) {
        this.carRelativeBtnBeans = carRelativeBtnBeans;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
