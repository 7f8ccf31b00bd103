package com.dortefen.weizhang.beans;

public class SecRobResultBean extends BaseRequestResultBean {

    private String robstate;
    private String message;

    public String getRobstate() {
        return robstate;
    }

    public void setRobstate(String robstate) {
        this.robstate = robstate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
