/*
 * Serializable JumpBean implementation that describes a title jump: its type, target title, url
 * and native action, plus button text, font color and logging parameters.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class TitleJumpBean implements JumpBean, Serializable {
    
    private static final long serialVersionUID = -102837705772244542L;
    
    private String type;
    private String targetTitle;
    private String targetUrl;
    /**
     * Exposed through the interface as getNativeAction and set with setNativeAction; no accessor
     * uses the targetAction name.
     */
    private String targetAction;
    private String jumpBtnText;
    /**
     * Stored as an int and returned without conversion; it is 0 until set.
     */
    private int fontcolor;
    private String legoparams;
    
    public int getFontcolor() {
        return fontcolor;
    }
    
    public String getJumpBtnText() {
        return jumpBtnText;
    }

    public String getLegoparams() {
        return legoparams;
    }
    
    @Override
    public String getNativeAction() {
        return targetAction;
    }
    
    /**
     * Always returns null, because this bean carries no TargetParamsBean; callers going through
     * JumpBean have to handle null.
     */
    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }
    
    @Override
    public String getTargetTitle() {
        return targetTitle;
    }
    
    @Override
    public String getTargetUrl() {
        return targetUrl;
    }
    
    @Override
    public String getType() {
        return type;
    }

    public void setFontcolor(int fontcolor) {
        this.fontcolor = fontcolor;
    }
    
    public void setJumpBtnText(String jumpBtnText) {
        this.jumpBtnText = jumpBtnText;
    }

    public void setLegoparams(String legoparams) {
        this.legoparams = legoparams;
    }
    
    /**
     * Writes targetAction, the field that getNativeAction reads.
     */
    public void setNativeAction(String nativeAction) {
        this.targetAction = nativeAction;
    }
    
    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }
    
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
}
