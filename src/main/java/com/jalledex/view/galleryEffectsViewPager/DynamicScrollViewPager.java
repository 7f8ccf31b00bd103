/*
 * A ViewPager whose paging can be switched off with setIsCanScroll; while off, touches are
 * consumed without paging and scrollTo calls are dropped, so the current page stays put.
 */
package com.jalledex.view.galleryEffectsViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DynamicScrollViewPager extends ViewPager{
	private boolean canScroll = true;
	public DynamicScrollViewPager(Context context) {
		super(context);
		
	}
	public DynamicScrollViewPager(Context context,AttributeSet att) {
		super(context,att);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canScroll){
			return super.onTouchEvent(ev);
		}
		return true;
	}
	@Override
	public void scrollTo(int x, int y) {
		if(canScroll){
			super.scrollTo(x, y);
		}
	}
	public void setIsCanScroll(boolean canScroll){
		this.canScroll = canScroll;
	}
}
