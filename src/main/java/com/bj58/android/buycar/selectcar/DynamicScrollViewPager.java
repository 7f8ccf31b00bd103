/*
 * A ViewPager whose swiping can be switched off. While canScroll is false, touches are consumed
 * without paging and scrollTo calls are ignored.
 */
package com.bj58.android.buycar.selectcar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DynamicScrollViewPager extends ViewPager {
    private boolean canScroll = true;

    public DynamicScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        }
        // Returning true swallows the touch so nothing else reacts to it.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setIsCanScroll(boolean can) {
        canScroll = can;
    }
}
