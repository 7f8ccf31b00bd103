/*
 * A ViewPager whose page scrolling can be switched off, and which still takes multi-touch gestures
 * after a child has asked it not to intercept. It remembers the last disallow-intercept request;
 * for events with two or more pointers it lifts that request during dispatch and restores it
 * afterwards.
 */
package com.jalledex.view.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomViewPager extends ViewPager {
	private boolean touchInterceptDisabled = false;
	private boolean scrollEnable = true;

	public ZoomViewPager(Context context) {
		super(context);
	}

	public ZoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1 && touchInterceptDisabled) {
			requestDisallowInterceptTouchEvent(false);
			boolean handled = super.dispatchTouchEvent(ev);
			requestDisallowInterceptTouchEvent(true);
			return handled;
		} else
			return super.dispatchTouchEvent(ev);
	}

	public boolean getScrollble() {
		return scrollEnable;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disable) {
		this.touchInterceptDisabled = disable;
		super.requestDisallowInterceptTouchEvent(disable);
	}

	@Override
	public void scrollTo(int x, int y) {
		// With scrollEnable false every scrollTo call is ignored, so the pager keeps its current
		// offset.
		if (scrollEnable) {
			super.scrollTo(x, y);
		}

	}

	public void setScrollEnable(boolean enable) {
		scrollEnable = enable;
	}
}
