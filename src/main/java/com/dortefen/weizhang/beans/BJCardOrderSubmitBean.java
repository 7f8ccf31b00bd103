/*
 * Result of an order submit: the BJCardBean concerned plus an int state and its message, on top of
 * the inherited status fields.
 */
package com.dortefen.weizhang.beans;

public class BJCardOrderSubmitBean extends BaseRequestResultBean{
    private static final long serialVersionUID = -4158372478363224282L;
    private BJCardBean bjCardBean;
    /**
     * Defaults to 0 when not set; this class gives its values no meaning.
     */
    private int state;
    private String stateMsg;

    public BJCardBean getBjCardBean() {
        return bjCardBean;
    }

    public int getState() {
        return state;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setBjCardBean(BJCardBean bjCardBean) {
        this.bjCardBean = bjCardBean;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }
}
