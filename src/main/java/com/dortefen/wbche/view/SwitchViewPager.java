/*
 * A ViewPager whose swipe paging can be turned off with setScroll(false). While paging is off,
 * both touch methods return false without calling the ViewPager handling, so swipes never change
 * the page. setScroll(true) restores normal behaviour.
 */
package com.dortefen.wbche.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动翻页的ViewPager
 */
public class SwitchViewPager extends ViewPager {

    /**
     * Starts as true, so paging works until setScroll(false) is called.
     */
    private boolean scrollEnabled = true;

    public SwitchViewPager(Context context) {
        super(context);
    }

    public SwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setScroll(boolean enable) {
        this.scrollEnabled = enable;
    }
}
