/*
 * Consultation entry that is also a JumpBean. hotline and workday are plain display strings, while
 * targettitle, targeturl and targettype back the JumpBean title, URL and type. getNativeAction and
 * getTargetParamsBean have no fields behind them and return null.
 */
package com.dortefen.weizhang.beans;

public class DaibanConsultation implements JumpBean {
    private String hotline;
    private String targettitle;
    private String targettype;
    private String targeturl;
    private String workday;

    public String getHotline() {
        return hotline;
    }

    public String getNativeAction() {
        return null;
    }

    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    public String getTargetTitle() {
        return targettitle;
    }

    public String getTargetUrl() {
        return targeturl;
    }

    /**
     * The JumpBean type comes from targettype, so set it with setTargettype; there is no field
     * named type.
     */
    public String getType() {
        return targettype;
    }

    public String getWorkday() {
        return workday;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public void setTargettitle(String targettitle) {
        this.targettitle = targettitle;
    }

    public void setTargettype(String targettype) {
        this.targettype = targettype;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public void setWorkday(String workday) {
        this.workday = workday;
    }
}
