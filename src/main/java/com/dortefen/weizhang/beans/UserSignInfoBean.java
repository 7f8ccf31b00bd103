/*
 * Holds one user's sign-in record as plain fields (a long first sign date, an index, a nickname
 * and a sign count), with a getter and setter for each and no checks on the values.
 */
package com.dortefen.weizhang.beans;

public class UserSignInfoBean {
    /**
     * Kept as a raw long; the class never converts it, so callers must agree on its unit.
     */
    private long firstSignDate;
    private int index;
    private String nickName;
    private int signNum;
    
    public long getFirstSignDate() {
        return this.firstSignDate;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public String getNickName() {
        return this.nickName;
    }
    
    public int getSignNum() {
        return this.signNum;
    }
    
    public void setFirstSignDate(long firstSignDate) {
        this.firstSignDate = firstSignDate;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }
}
