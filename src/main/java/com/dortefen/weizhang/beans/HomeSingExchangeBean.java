/*
 * Holds one exchange item: whether it was exchanged, a message, a goods id, an amount, and the
 * jump fields that JumpBean exposes. Each value is stored by its setter and returned unchanged by
 * its getter. getTargetParamsBean is the one getter with no field behind it. The JumpBean getters
 * getTargetTitle and getTargetUrl read the lowercase fields targettitle and targeturl.
 */
package com.dortefen.weizhang.beans;

/**
 * description：签到页兑换道具实体类
 */
public class HomeSingExchangeBean extends BaseRequestResultBean implements JumpBean{

    /**
     * Java serialization compares this value when it reads an instance back, so changing it makes
     * instances serialized before the change unreadable.
     */
    private static final long serialVersionUID = -5523578240981476762L;
    //已兑换
    private int exchanged;
    //兑换提示
    private String exchangemessage;
    //商品id
    private int goodsId;
    //金额
    private float minus;
    //跳转到native的action
    private String nativeAction;
    //标题
    private String targettitle;
    //目标跳转url
    private String targeturl;
    //跳转类型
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
    /**
     * No target parameters are carried.
     */
    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }
    /**
     * The getter uses the JumpBean name getTargetTitle, while the setter keeps the field's
     * lowercase spelling, setTargettitle; the URL pair is named the same way.
     */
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
