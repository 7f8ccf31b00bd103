package com.dortefen.weizhang.beans;

import java.util.List;

public class SeckillRankDataBean extends BaseRequestResultBean {

    private String jsonData;
    private List<SeckillBean> seckillBeans;

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public List<SeckillBean> getSeckillBeans() {
        return seckillBeans;
    }

    public void setSeckillBeans(List<SeckillBean> seckillBeans) {
        this.seckillBeans = seckillBeans;
    }
}
