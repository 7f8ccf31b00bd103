/*
 * A SimpleDraweeView that, after each draw, makes its top-level drawable visible again if it has
 * been hidden; the constructors only pass through to the superclass.
 */
package com.jalledex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco图片控件，绘制时保证drawable可见
 */
public class QuametoDraweeView extends SimpleDraweeView {
    public QuametoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public QuametoDraweeView(Context context) {
        super(context);
    }

    public QuametoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuametoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuametoDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so a restored drawable shows from the next draw; the second
        // argument true also asks an animated drawable to restart.
        if (!getDrawable().isVisible()){
            getDrawable().setVisible(true,true);
        }
    }
}
