/*
 * Serializable holder for the content of one share: title, text, image and link, a promotion image
 * and link, target channels, a callback, a page type and logging parameters. All of them are set
 * and read through plain accessors with no logic between them.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

/**
 *  分享内容的bean
 */
public class ShareInfoBean implements Serializable {
    
    private static final long serialVersionUID = -1348420427740059859L;
    /**
     * Every string field except logparams starts as null until a setter or the deserializer fills
     * it.
     */
    private String callback;
    private String url;
    private String pagetype;
    private String adurl;
    private String adpic;//推广图片
    private String title;
    private String content;
    private String image;
    /**
     * Kept separate from extshareto; the two target values are stored independently and neither
     * setter touches the other.
     */
    private String shareto;
    private String placeholder;
    /**
     * An int rather than a boolean; it stays 0 until setRealSuccess is called.
     */
    private int realSuccess;
    private String type;
    private String extshareto;
    /**
     * Starts as an empty string, so getLogparams returns non-null for a new instance; only an
     * explicit setLogparams(null) makes it null.
     */
    private String logparams = "";
    public String getAdpic() {
        return adpic;
    }
    public String getAdurl() {
        return adurl;
    }
    public String getCallback() {
        return callback;
    }
    public String getContent() {
        return content;
    }
    public String getExtshareto() {
        return extshareto;
    }
    public String getImage() {
        return image;
    }
    public String getLogparams() {
        return logparams;
    }
    public String getPagetype() {
        return pagetype;
    }
    public String getPlaceholder() {
        return placeholder;
    }
    public int getRealSuccess() {
        return realSuccess;
    }
    public String getShareto() {
        return shareto;
    }
    public String getTitle() {
        return title;
    }
    public String getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }
    public void setAdpic(String adpic) {
        this.adpic = adpic;
    }
    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }
    public void setCallback(String callback) {
        this.callback = callback;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }
    public void setImage(String image) {
        this.image = image;
    }
    /**
     * Replaces the empty default, so passing null here removes the non-null value the field starts
     * with.
     */
    public void setLogparams(String logparams) {
        this.logparams = logparams;
    }
    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
    public void setRealSuccess(int realSuccess) {
        this.realSuccess = realSuccess;
    }
    public void setShareto(String shareto) {
        this.shareto = shareto;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    
 
}
