package com.dortefen.weizhang.beans;

import java.util.List;

public class PriceTrendDataBean extends BaseRequestResultBean {

    private String jsonData;
    private String title;
    private boolean stop;
    private String stopMsg;
    private String carName;
    private String tips;
    private List<String> xList;
    private String xUnit;
    private List<PriceTrendBean> priceTrendBeans;

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public String getStopMsg() {
        return stopMsg;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<String> getxList() {
        return xList;
    }

    public void setxList(List<String> xList) {
        this.xList = xList;
    }

    public String getxUnit() {
        return xUnit;
    }

    public void setxUnit(String xUnit) {
        this.xUnit = xUnit;
    }

    public List<PriceTrendBean> getPriceTrendBeans() {
        return priceTrendBeans;
    }

    public void setPriceTrendBeans(List<PriceTrendBean> priceTrendBeans) {
        this.priceTrendBeans = priceTrendBeans;
    }
}
