/*
 * Mutable holder for five text lines. Each field stays null until its setter runs, and the setters
 * return nothing, so calls cannot be chained.
 */
package com.dortefen.android.lib.commons;

/**
 * 几行文字: 标题, 副标题, 摘要, 说明, 脚注
 */
public class TextBean {

    private String title;

    private String subtitle;

    private String summary;

    private String caption;

    private String footer;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

}
