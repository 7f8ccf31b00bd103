/*
 * Holds two strings, display content and a command, with plain accessors; it neither extends
 * BaseRequestResultBean nor is Serializable.
 */
package com.dortefen.weizhang.beans;

public class LoadingBean {

    private String showContent;
    private String cmd;

    public String getCmd() {
        return cmd;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

}
