/*
 * Groups a weather result and an ad list into one request result so both travel together.
 */
package com.dortefen.weizhang.beans;

import java.util.ArrayList;

/**
 * 全部轮播数据集合
 */
public class AllLoopDataBean extends BaseRequestResultBean {
    // 轮播天气
    private LBSWeatherResult mWeatherBean;
    // 轮播广告
    private ArrayList<AdBean> mAdBeans;

    /**
     * The accessor names drop the m prefix of the fields, and either value is null until its
     * setter runs.
     */
    public ArrayList<AdBean> getAdBeans() {
        return mAdBeans;
    }

    public LBSWeatherResult getWeatherBean() {
        return mWeatherBean;
    }

    public void setAdBeans(ArrayList<AdBean> mAdBeans) {
        this.mAdBeans = mAdBeans;
    }

    public void setWeatherBean(LBSWeatherResult mWeatherBean) {
        this.mWeatherBean = mWeatherBean;
    }
}
