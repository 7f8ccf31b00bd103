/*
 * Shows an arrow image whose drawable follows a Direction, starting from the rotate_arrow_up
 * attribute (UP when absent). A 250 ms half-turn about the view's centre is prepared, and when an
 * animation on this view ends, the arrow switches to the end direction, DOWN.
 */
package com.dortefen.weizhang.ui.views.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dortefen.weizhang.R;

/**
 * Arrow image that points either up or down.
 */
public class RotateArrow extends ImageView {

	public static enum Direction {
		UP, DOWN
	};

	private RotateAnimation animation;
	private Direction direction = Direction.UP;
	/**
	 * Only assigned here, so each finished animation leaves the arrow pointing down.
	 */
	private Direction endDirection = Direction.DOWN;

	public RotateArrow(Context context) {
		super(context);
		init(context, null);
	}

	public RotateArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RotateArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		boolean up = true;

		if (context != null && attrs != null) {
			// rotate_arrow_up chooses the start direction, UP by default.
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RotateArrow, 0, 0);
			try {
				up = a.getBoolean(R.styleable.RotateArrow_rotate_arrow_up, true);
			} finally {
				a.recycle();
			}
		}

		// Pivots at half the width and height, so 0 to 180 degrees flips the image in place.
		animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		setDirection(up ? Direction.UP : Direction.DOWN);
	}

	public void setDirection(Direction direction) {
		// Clearing first drops any running rotation, so the new drawable shows unrotated.
		clearAnimation();
		this.direction = direction;
		this.setImageResource(this.direction == Direction.UP ? R.drawable.fq_paginglist_hint_up_arrow : R.drawable.fq_paginglist_hint_down_arrow);
	}

	public Direction getDirection() {
		return direction;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Replacing the drawable keeps the arrow facing down once the rotation transform is gone.
		setDirection(endDirection);
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
	}
}
