/*
 * Holds the check-in detail reply: goods and check-in record lists, rules text and share info. It
 * is explicitly Serializable, and Java serialization writes the whole object graph, so each
 * contained element type must also be Serializable or writeObject throws NotSerializableException;
 * HomeSignGoodsBean is.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 从服务端获取签到列表的bean
 *
 */
public class HomeSignDetailBean extends BaseRequestResultBean implements
        Serializable {

    private static final long serialVersionUID = -1738857176365932029L;

    /**
     * Typed as ArrayList, a Serializable class, rather than as the List interface.
     */
    private ArrayList<HomeSignGoodsBean> homeSignGoodsBeans;
    private ArrayList<HomeSignRecordBean> homeSignRecordBeans;
    private String rules;
    private ShareInfoBean share;

    public ArrayList<HomeSignGoodsBean> getHomeSignGoodsBeans() {
        return homeSignGoodsBeans;
    }

    public ArrayList<HomeSignRecordBean> getHomeSignRecordBeans() {
        return homeSignRecordBeans;
    }

    public String getRules() {
        return rules;
    }

    public ShareInfoBean getShare() {
        return share;
    }

    public void setHomeSignGoodsBeans(
            ArrayList<HomeSignGoodsBean> homeSignGoodsBeans) {
        this.homeSignGoodsBeans = homeSignGoodsBeans;
    }

    public void setHomeSignRecordBeans(
            ArrayList<HomeSignRecordBean> homeSignRecordBeans) {
        this.homeSignRecordBeans = homeSignRecordBeans;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setShare(ShareInfoBean share) {
        this.share = share;
    }

}
