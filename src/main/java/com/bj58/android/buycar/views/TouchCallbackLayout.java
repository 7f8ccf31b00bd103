/*
 * A FrameLayout that hands both its intercept and touch decisions to an optional listener. Once a
 * listener is set, its return values fully replace the FrameLayout defaults. Returning true from
 * onInterceptTouch takes the gesture away from child views, and onTouch decides whether this
 * layout consumes the event. With no listener, the layout behaves as a plain FrameLayout.
 */
package com.bj58.android.buycar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchCallbackLayout extends FrameLayout {

	private TouchEventListener touchListener;

	public TouchCallbackLayout(Context context) {
		super(context);
	}
	
	public TouchCallbackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			return touchListener.onInterceptTouch(event);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			return touchListener.onTouch(event);
		}
		return super.onTouchEvent(event);
	}

	public void setTouchEventListener(TouchEventListener touchListener) {
		this.touchListener = touchListener;
	}

	public interface TouchEventListener {
		public boolean onTouch(MotionEvent event);

		public boolean onInterceptTouch(MotionEvent event);
	}

}
