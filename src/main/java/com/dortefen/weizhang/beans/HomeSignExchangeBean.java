/*
 * Holds the reply to a goods exchange: a success flag as an int, a message, the goods id and the
 * points deducted as a float. It also implements JumpBean from its own nativeAction, title, url
 * and type fields, so the same object can be passed to jump handling after an exchange, but it
 * never supplies target params.
 */
package com.dortefen.weizhang.beans;

/**
 * 用来获取兑换商品结果信息的Bean类
 *
 */
public class HomeSignExchangeBean extends BaseRequestResultBean implements
        JumpBean {

    private static final long serialVersionUID = -5523578240981476762L;

    // 是否兑换成功
    private int exchanged;
    // 兑换信息
    private String exchangemessage;
    // 兑换的商品id
    private int goodsId;
    // 兑换消耗的积分
    private float minus;
    private String nativeAction;
    private String targettitle;
    private String targeturl;
    private String type;

    public int getExchanged() {
        return exchanged;
    }

    public String getExchangemessage() {
        return exchangemessage;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public float getMinus() {
        return minus;
    }

    @Override
    public String getNativeAction() {
        return nativeAction;
    }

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

    public void setExchanged(int exchanged) {
        this.exchanged = exchanged;
    }

    public void setExchangemessage(String exchangemessage) {
        this.exchangemessage = exchangemessage;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setMinus(float minus) {
        this.minus = minus;
    }

    public void setNativeAction(String nativeAction) {
        this.nativeAction = nativeAction;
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
}
