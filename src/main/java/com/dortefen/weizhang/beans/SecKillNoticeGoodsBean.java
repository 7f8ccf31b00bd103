package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class SecKillNoticeGoodsBean implements Serializable {

    private String userid;
    private String username;
    private String action;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
