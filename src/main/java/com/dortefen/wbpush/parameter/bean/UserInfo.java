/*
 * Pairs a user id with its source and compares two such pairs, ignoring case.
 */
package com.dortefen.wbpush.parameter.bean;

public class UserInfo {

    //userid
    private String userid;
    //来源
    private String source;

    public UserInfo(String userid, String source) {
        this.userid = userid;
        this.source = source;
    }

    /**
     * Overloads rather than overrides Object.equals; returns false when the argument or either own
     * field is null, and true only when userid and source both match ignoring case.
     */
    public boolean equals(UserInfo info) {
        if (info == null || userid == null || source == null) {
            return false;
        }

        if (userid.equalsIgnoreCase(info.getUserid()) && source.equalsIgnoreCase(info.getSource())){
            return true;
        }
        return false;
    }

    public String getSource() {
        return source;
    }

    public String getUserid() {
        return userid;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
