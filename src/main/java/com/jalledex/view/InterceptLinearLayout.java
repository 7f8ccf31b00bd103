/*
 * LinearLayout that claims every touch stream at the intercept step, so its children never receive
 * touch events and all touches go to the layout's own onTouchEvent.
 */
package com.jalledex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 *
 * Desc：用于拦截MotionEvent事件的LinearLayout
 *
 * 拦截事件分发，使子控件无法响应事件
 */

public class InterceptLinearLayout extends LinearLayout{
    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
