/*
 * Holds a page type and an action type as plain strings, each with a getter, and actiontype is
 * written through setActiontyp.
 */
package com.bj58.android.buycar.bean;

public class Clientlog {
    
    private String pagetype;
    
    private String actiontype;
    
    public String getActiontype() {
        return actiontype;
    }
    
    public String getPagetype() {
        return pagetype;
    }
    
    public void setActiontyp(String actiontyp) {
        this.actiontype = actiontyp;
    }
    
    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }
}
