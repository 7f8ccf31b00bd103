package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class SeckillBean implements Serializable {

    private String nickName;
    private long killDate;
    private String prizeName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getKillDate() {
        return killDate;
    }

    public void setKillDate(long killDate) {
        this.killDate = killDate;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
}
