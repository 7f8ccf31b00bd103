/*
 * Grid item model holding an icon Bitmap, a title and an int id.
 */
package com.dortefen.weizhang.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GridViewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    // 图标图片
    public Bitmap bitmap;
    // 文字
    public String title;
    /**
     * These fields are public and also have getters and setters, so they can be changed directly.
     * The no-argument constructor leaves bitmap and title null and id 0.
     */
    public int id;

    public GridViewItem() {
        super();
    }

    // 构造函数
    public GridViewItem(Bitmap bitmap, String title, int id) {
        this.bitmap = bitmap;
        this.title = title;
        this.id = id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
