/*
 * A ViewPager that shares touch ownership with its parent when nested inside another scrolling
 * container. The gesture's down point is kept in fields shared by both hooks. On each move,
 * dispatchTouchEvent asks the parent to stay out when the drag is mostly horizontal and lets it
 * intercept when the drag is mostly vertical. onTouchEvent then hands the gesture back to the
 * parent at either end page, on vertical drift, and on up or cancel.
 */
package com.bj58.android.buycar.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 自定义滑动Viewpager
 * 用于解决viewpager的嵌套冲突问题
 */
public class NoScrollViewPager extends ViewPager {

	private int downX;
	private int downY;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			int diffX = moveX - downX;
			int diffY = moveY - downY;

			ViewParent parent = getParent();
			// Ties, including no movement at all, count as horizontal, so the pager keeps the
			// gesture.
			if (Math.abs(diffX) < Math.abs(diffY)) {
				parent.requestDisallowInterceptTouchEvent(false);
			} else {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			int diffX = moveX - downX;
			int diffY = moveY - downY;

			if (Math.abs(diffX) > Math.abs(diffY)) {
				int index = getCurrentItem();
				// At index 0 a rightward drag, or at the last page a leftward or zero drag, has no
				// page to go to, so the parent is allowed to take it.
				if (diffX > 0 && index == 0) {// 到第一屏，且向右滑动
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if (diffX <= 0 && index == getAdapter().getCount() - 1) {// 滑动到最后一屏，且向左滑动
					getParent().requestDisallowInterceptTouchEvent(false);
				}

			} else {
				// 当y方向位移差超过10，直接跳出
				if (Math.abs(diffY) > 10) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
