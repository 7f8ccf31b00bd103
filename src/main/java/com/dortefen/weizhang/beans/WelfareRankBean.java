/*
 * One row of the welfare ranking: a nickname with its rank number and total grab count, each held
 * and returned unchanged.
 */
package com.dortefen.weizhang.beans;

/**
 * 福利排行
 */
public class WelfareRankBean {
    /** 累计抢红包次数 */
    private int grabTotal;
    private String nickName;
    /** 排名 **/
    private int rankNum;

    /**
     * Leaves grabTotal and rankNum at 0 and nickName null until the setters run.
     */
    public WelfareRankBean() {
        super();
    }

    public int getGrabTotal() {
        return grabTotal;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setGrabTotal(int grabTotal) {
        this.grabTotal = grabTotal;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }
}
