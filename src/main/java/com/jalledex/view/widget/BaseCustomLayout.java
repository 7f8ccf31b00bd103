/*
 * Gives custom FrameLayout subclasses one construction sequence: read optional XML attributes
 * through the subclass's styleable array, inflate the subclass's layout into this view, then let
 * the subclass find its child views. Subclasses supply the layout id and the view wiring, and may
 * override the attribute hooks.
 */
package com.jalledex.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 自定义统一加载布局
 */
public  abstract class BaseCustomLayout extends FrameLayout {
    public BaseCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context,attrs);
    }

    public BaseCustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context,attrs);
    }

    /**相应得控件*/
   abstract protected  void initViews();

    /**
     * 布局的layoutid
     * */
    abstract protected  int getLayoutId();

    /**
     * 样式属性id
     * */
    protected int[] getStyleId(){
        return  new int[0];
    }


    /**
     * 设置控件属性
     * @param styleAttributes 样式属性
     * */
    protected void applyAttributes(TypedArray styleAttributes){}




    /**
     * Runs from the superclass constructor, so field initializers in a subclass have not yet run
     * when getStyleId, applyAttributes, getLayoutId and initViews are called. Attributes are
     * applied before inflation, so applyAttributes cannot reach child views.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        if (attrs!=null){
            TypedArray a = context.obtainStyledAttributes(attrs, getStyleId());
            applyAttributes(a);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews(); // 初始化控件实例
    }

}
