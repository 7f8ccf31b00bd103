package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A backdrop layer (behind the plate keyboard) that takes every touch falling on it, so nothing
 * underneath reacts; its own click listener closes the layer.
 */
public class InterceptEventRelativeLayout extends RelativeLayout {
    public InterceptEventRelativeLayout(Context context) {
        super(context);
    }

    public InterceptEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
