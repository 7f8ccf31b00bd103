/*
 * Gives views one setup path: every constructor calls ViewUtils.inject and then the onInit hook.
 */
package com.fenbetec.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View基类，在构造函数中执行初始化
 */

public abstract class BaseView extends View {

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewUtils.inject(this);
        // Runs during BaseView's constructor, so subclass field initializers and constructor
        // bodies have not run yet.
        onInit();
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * 相当于普通View的构造函数， 设置各种默认值的地方
     */
    public void onInit() {

    }
}
