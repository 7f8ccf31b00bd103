/*
 * Describes one exchangeable goods item in the points mall: id, name, picture URL, description,
 * brief, and a price made of a unit plus a value, with more text fields for change messages, lucky
 * goods, pinyin and skip type. It implements JumpBean so an item can be routed like other jump
 * sources, and Serializable so it can travel inside HomeSignDetailBean's serialized lists. Every
 * accessor only stores or returns its field.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

/**
 * 用来获取吉分频商城里面兑换的商品Bean类
 *
 */
public class HomeSignGoodsBean implements JumpBean, Serializable {

    /**
     * A fixed serialization id, so adding fields does not by itself change the version id that
     * Java serialization checks on read.
     */
    private static final long serialVersionUID = 7508799154132314054L;

    private String brief;// 商品简介
    private String changedmessage;
    private String changedvalue;
    /**
     * The field is spelled currentvaule, and its getter and setter follow that spelling, so
     * searching for currentvalue finds nothing.
     */
    private String currentvaule;
    private String goodDesc; // 商品描述
    /**
     * A long id, while HomeSignExchangeBean.goodsId is an int, so passing an id between them needs
     * a narrowing cast.
     */
    private long goodsid;// 商品id
    private String goodsname;// 商品名称
    private String goodspicurl;// 商品图片的URL
    /**
     * Written by setLuckGoods and read by getLuckygoods; the two names differ, so look for both
     * when changing it.
     */
    private String luckygoods;
    private String nativeAction;
    /**
     * Accessed as getPinYin and setPinYin, with a capital Y that the field name lacks.
     */
    private String pinyin;
    private String skipType;
    private String targettitle;
    private String targeturl;
    private String type;
    /**
     * The price is kept as two strings; a caller that needs a number must parse value itself, and
     * parsing fails on non-numeric text.
     */
    private String unit; // 兑换物品价格的单位
    private String value; // 兑换物品价格的数值

    public String getBrief() {
        return brief;
    }

    public String getChangedmessage() {
        return changedmessage;
    }

    public String getChangedvalue() {
        return changedvalue;
    }

    public String getCurrentvaule() {
        return currentvaule;
    }

    /**
     * 获取物品的描述文字
     *
     * @return 物品的描述文字
     */
    public String getGoodDesc() {
        return goodDesc;
    }

    /**
     * 获取物品的id
     *
     * @return 物品的id
     */
    public long getGoodsid() {
        return goodsid;
    }

    /**
     * 物品的名称
     *
     * @return 物品名称
     */
    public String getGoodsname() {
        return goodsname;
    }

    /**
     * 物品图片的URL
     *
     * @return 物品图片的URL
     */
    public String getGoodspicurl() {
        return goodspicurl;
    }

    public String getLuckygoods() {
        return luckygoods;
    }

    @Override
    public String getNativeAction() {
        return nativeAction;
    }

    public String getPinYin() {
        return pinyin;
    }

    public String getSkipType() {
        return skipType;
    }

    /**
     * Always null, because goods items carry no target params.
     */
    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    @Override
    public String getTargetTitle() {
        return targettitle;
    }

    @Override
    public String getTargetUrl() {
        return targeturl;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * 物品兑换价格的单位
     *
     * @return 物品兑换价格的单位
     */
    public String getUnit() {
        return unit;
    }

    /**
     * 获取物品兑换价格的数值
     *
     * @return 物品兑换价格的数值
     */
    public String getValue() {
        return value;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setChangedmessage(String changedmessage) {
        this.changedmessage = changedmessage;
    }

    public void setChangedvalue(String changedvalue) {
        this.changedvalue = changedvalue;
    }

    public void setCurrentvaule(String currentvaule) {
        this.currentvaule = currentvaule;
    }

    public void setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
    }

    public void setGoodsid(long goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setGoodspicurl(String goodspicurl) {
        this.goodspicurl = goodspicurl;
    }

    public void setLuckGoods(String luckygoods) {
        this.luckygoods = luckygoods;
    }

    public void setNativeAction(String nativeAction) {
        this.nativeAction = nativeAction;
    }

    public void setPinYin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public void setTargettitle(String targettitle) {
        this.targettitle = targettitle;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
