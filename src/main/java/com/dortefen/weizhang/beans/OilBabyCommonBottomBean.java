/*
 * Holds a price, a price message, a description, button text and a goods id, all as strings, for
 * one bottom offer block.
 */
package com.dortefen.weizhang.beans;

/**
 *
 * priceMsg：小费优惠信息
 * price：小费价格
 * desc：小费优惠信息描述
 * btnText：按钮描述文案
 * goodsId：商品id
 */
public class OilBabyCommonBottomBean {
    private String btnText;
    private String desc;
    private String goodsId;
    private String price;
    private String priceMsg;

    /**
     * No-argument constructor for filling field by field; the five-argument one sets everything at
     * once.
     */
    public OilBabyCommonBottomBean() {}

    /**
     * Argument order is priceMsg, price, desc, btnText, goodsId, which differs from the field
     * order, so swapping two strings still compiles.
     */
    public OilBabyCommonBottomBean(String priceMsg, String price, String desc, String btnText, String goodsId) {
        this.priceMsg = priceMsg;
        this.price = price;
        this.desc = desc;
        this.btnText = btnText;
        this.goodsId = goodsId;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getDesc() {
        return desc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceMsg() {
        return priceMsg;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceMsg(String priceMsg) {
        this.priceMsg = priceMsg;
    }
}
