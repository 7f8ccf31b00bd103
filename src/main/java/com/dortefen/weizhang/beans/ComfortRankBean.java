/*
 * One row of a sign-in ranking: nickname, rank position, sign count and a first sign date held as
 * a long. All fields start at 0 or null.
 */
package com.dortefen.weizhang.beans;

public class ComfortRankBean {
    private long firstSignDate;
    private String nickName;
    /**
     * rankNum and signNum are independent ints, and nothing here derives the rank from the sign
     * count.
     */
    private int rankNum;
    private int signNum;
    /**
     * 首次签到时间
     */
    public long getFirstSignDate() {
        return firstSignDate;
    }
    public String getNickName() {
        return nickName;
    }
    public int getRankNum() {
        return rankNum;
    }
    public int getSignNum() {
        return signNum;
    }
    public void setFirstSignDate(long firstSignDate) {
        this.firstSignDate = firstSignDate;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }
}
