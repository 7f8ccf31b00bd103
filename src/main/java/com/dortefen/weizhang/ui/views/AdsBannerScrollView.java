/*
 * Scroll view that gives up a touch gesture to its children once the finger has moved sideways
 * past the system touch slop while the scroll view itself has not claimed the gesture, so content
 * inside can take horizontal swipes. The down position and the dragging flag carry state across
 * one gesture, and each new ACTION_DOWN clears that state.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class AdsBannerScrollView extends ScrollView {

    private float downX;

    private int touchSlop;


    boolean dragging = false;

    public AdsBannerScrollView(Context context) {
        this(context, null);
    }

    public AdsBannerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsBannerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFadingEdgeLength(0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();

        if (action == MotionEvent.ACTION_DOWN) {
            // The flag is cleared before the check below so that a flag left over from the
            // previous gesture cannot block the new one.
            dragging = false;
        }
        // once a horizontal drag is detected, leave the rest of the gesture to the children
        if (dragging) {
            return false;
        }
        boolean shouldIntercept = super.onInterceptTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 8, a down at x=100 and a move to x=110 give xDiff 10, so
                // dragging becomes true and every later event of this gesture returns false.
                final int xDiff = (int) Math.abs(x - downX);
                if (!shouldIntercept && xDiff > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return shouldIntercept;
    }
}
