/*
 * Gathers the sections of one welfare response on top of the shared request-result base: a message
 * alert, rolling messages, seckill and secrob goods, a sign-in object, top counts and the login
 * data. Each setter stores the reference it is given, so a list passed in stays shared with the
 * caller.
 */
package com.dortefen.weizhang.beans;

import java.util.ArrayList;

public class WelfareBean extends BaseRequestResultBean {

    private static final long serialVersionUID = 1252410421481548793L;

    private MessageAlertVo messageAlertVo;

    /**
     * 滚动消息
     */
    private ArrayList<RollItemVo> rollList;

    /**
     * Despite the name, this holds a single SeckillGoodsListSimVo object rather than a list,
     * unlike secrobGoodsSimVoList below.
     */
    private SeckillGoodsListSimVo seckillGoodsSimVoList;

    private ArrayList<SecrobGoodsSimVo> secrobGoodsSimVoList;

    /**
     * 签到对象
     */
    private SignVo signVo;

    private TopCountVo topCountVo;

    /**
     * 用户信息
     */
    private WelFareLogin welFareLogin;

    /**
     * Static accessor for the serialization constant; it does not depend on any instance's data.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public MessageAlertVo getMessageAlertVo() {
        return messageAlertVo;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public ArrayList<RollItemVo> getRollList() {
        return rollList;
    }

    public SeckillGoodsListSimVo getSeckillGoodsSimVoList() {
        return seckillGoodsSimVoList;
    }

    public ArrayList<SecrobGoodsSimVo> getSecrobGoodsSimVoList() {
        return secrobGoodsSimVoList;
    }

    public SignVo getSignVo() {
        return signVo;
    }

    public TopCountVo getTopCountVo() {
        return topCountVo;
    }

    public WelFareLogin getWelFareLogin() {
        return welFareLogin;
    }

    public void setMessageAlertVo(MessageAlertVo messageAlertVo) {
        this.messageAlertVo = messageAlertVo;
    }

    public void setRollList(ArrayList<RollItemVo> rollList) {
        this.rollList = rollList;
    }

    public void setSeckillGoodsSimVoList(SeckillGoodsListSimVo seckillGoodsSimVoList) {
        this.seckillGoodsSimVoList = seckillGoodsSimVoList;
    }

    public void setSecrobGoodsSimVoList(ArrayList<SecrobGoodsSimVo> secrobGoodsSimVoList) {
        this.secrobGoodsSimVoList = secrobGoodsSimVoList;
    }

    public void setSignVo(SignVo signVo) {
        this.signVo = signVo;
    }

    public void setTopCountVo(TopCountVo topCountVo) {
        this.topCountVo = topCountVo;
    }

    public void setWelFareLogin(WelFareLogin welFareLogin) {
        this.welFareLogin = welFareLogin;
    }
}
