/*
 * A ViewPager whose swipe paging can be switched off at run time; while the flag is false, both
 * touch hooks return false, so touches are neither taken over nor consumed by the pager.
 */
package com.bj58.android.buycar.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bj58.android.common.utils.L;

public class ExamViewPager extends ViewPager {
	
	private boolean scrollable = true;

	public ExamViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		} else {
			// An IllegalArgumentException from the base intercept is caught here and reported as
			// no intercept.
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				L.e("ExamViewPager", ex.getMessage(), ex);
				return false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public void setScrollble(boolean isScrollble) {
		scrollable = isScrollble;
	}
}
