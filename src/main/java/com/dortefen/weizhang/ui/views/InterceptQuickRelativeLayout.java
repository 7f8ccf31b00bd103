/*
 * Wraps a RelativeLayout that swallows quick repeated taps, and every touch while a view animation
 * runs. onInterceptTouchEvent records the down point and marks the gesture as moved once it leaves
 * the touch slop. On up or cancel it compares the time with the last tap it let through. A second
 * still tap inside tapTimeout is intercepted, and the consumed flag makes onTouchEvent absorb it,
 * so children never see it.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class InterceptQuickRelativeLayout extends RelativeLayout {

    /**
     * Time of the last up or cancel that was let through; intercepted taps do not update it. With
     * a 400 ms timeout, ups at 1000, 1300 and 1350 ms are passed, blocked and blocked, while one
     * at 1500 passes and becomes the new reference.
     */
    private long lastTapTime;

    public final int DEFAULT_TAP_TIMEOUT = 400;

    private int tapTimeout = DEFAULT_TAP_TIMEOUT;

    private float downY;

    private float downX;

    private boolean moved;

    private int touchSlop;

    private boolean consumed;

    public InterceptQuickRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
    }

    public InterceptQuickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
    }

    public InterceptQuickRelativeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Animation animation = getAnimation();
        // Returning true while an attached animation is still running drops every event, down
        // included, so children cannot be clicked mid-animation.
        if (animation != null && !animation.hasEnded()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                long nowTapTime = System.currentTimeMillis();
                if (nowTapTime - lastTapTime < tapTimeout && !moved) {
                    consumed = true;
                    return true;
                } else {
                    lastTapTime = nowTapTime;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                moved = false;
                consumed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved
                        && (Math.abs((downY - ev.getY())) > touchSlop || Math
                                .abs(downX - ev.getX()) > touchSlop)) {
                    moved = true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (consumed) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
