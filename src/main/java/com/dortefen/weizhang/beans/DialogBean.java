/*
 * Holds four Strings, title, content, leftBtn and rightBtn, each null until set. Because every
 * field is a String, the whole bean is Serializable and can be passed as one value.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class DialogBean implements Serializable {

    private String title;
    private String content;
    private String leftBtn;
    private String rightBtn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
    }
}
