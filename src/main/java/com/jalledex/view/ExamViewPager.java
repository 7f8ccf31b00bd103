/*
 * ViewPager whose paging can be switched off. With scrolling disabled it neither intercepts nor
 * consumes touches, so child views still get them. An IllegalArgumentException thrown while
 * intercepting is logged and treated as not intercepting.
 */
package com.jalledex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bj58.android.common.utils.L;

/**
 * Desc：可禁止滑动的ViewPager，拦截事件时捕获IllegalArgumentException
 */
public class ExamViewPager extends ViewPager {
    private boolean scrollable = true;

    public ExamViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }

        boolean flag = false;
        try {
            flag = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ae) {
            L.e("ExamViewPager", ae.getMessage(), ae);
        }
        return flag;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            // Not consuming the event sends it back to the parent, so the pager never pages by
            // touch.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 控制ViewPager是否可以滑动
     *
     * @param scrollable = false为不可滑动
     */
    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
