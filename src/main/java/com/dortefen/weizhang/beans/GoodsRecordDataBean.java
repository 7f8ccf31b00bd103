/*
 * Request result pairing a list of GoodsRecordBean entries with a tips string. Both are set
 * independently and start null, so an empty record list can still carry tips.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 兑换记录返回bean
 */
public class GoodsRecordDataBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;
    private List<GoodsRecordBean> goodsRecordBeans;
    private String tips;

    public List<GoodsRecordBean> getGoodsRecordBeans() {
        return goodsRecordBeans;
    }

    public String getTips() {
        return tips;
    }

    public void setGoodsRecordBeans(List<GoodsRecordBean> goodsRecordBeans) {
        this.goodsRecordBeans = goodsRecordBeans;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
