/*
 * Holds one goods record as a Serializable bean: an id, name, picture URL, user name, phone
 * number, address and an int state.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class GoodsRecordBean implements Serializable {

    /**
     * The String fields read null until set. Their setters store values as given, with no trimming
     * or validation.
     */
    private String id;
    private String name;
    private String picUrl;
    private String userName;
    private String phoneNum;
    private String address;
    /**
     * state has no range check and reads 0 until setState is called, so a record built without it
     * looks like state 0.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
