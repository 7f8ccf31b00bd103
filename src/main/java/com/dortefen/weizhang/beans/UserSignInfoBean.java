package com.dortefen.weizhang.beans;

/**
 * Plain holder for one user's sign-in record. Each field stays zero or null until a setter or a
 * deserializer fills it.
 */
public class UserSignInfoBean {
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
    
    public void setFirstSignDate(long paramLong) {
        this.firstSignDate = paramLong;
    }
    
    public void setIndex(int paramInt) {
        this.index = paramInt;
    }
    
    public void setNickName(String paramString) {
        this.nickName = paramString;
    }
    
    public void setSignNum(int paramInt) {
        this.signNum = paramInt;
    }
}
