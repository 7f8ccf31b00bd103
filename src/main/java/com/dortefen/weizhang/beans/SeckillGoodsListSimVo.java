package com.dortefen.weizhang.beans;

import java.util.ArrayList;

public class SeckillGoodsListSimVo extends BaseRequestResultBean {

    private int interval;
    private ArrayList<SecKillGoodsBean> goodsSimVos;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public ArrayList<SecKillGoodsBean> getGoodsSimVos() {
        return goodsSimVos;
    }

    public void setGoodsSimVos(ArrayList<SecKillGoodsBean> goodsSimVos) {
        this.goodsSimVos = goodsSimVos;
    }
}
