/*
 * Progress indicator: a translucent white ring with a white pie inside it that fills clockwise
 * from the top as the drawable level rises from 0 to 10000.
 */
package com.jalledex.view.gifdraweeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.DrawableUtils;

public class CircleProgressDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int level = 0;
	private int strokeWidth = 3;
	private int alpha = 255;

	@Override
	public void draw(Canvas canvas) {
		// r is a third of the shorter side and serves as the diameter; for 300x600 bounds r is 100
		// and the oval spans (100, 250) to (200, 350).
		int r = Math.min(getBounds().width(), getBounds().height()) / 3;
		RectF oval = new RectF(getBounds().width() / 2 - r / 2, getBounds().height() / 2 - r / 2, getBounds().width() / 2 - r / 2 + r, getBounds().height() / 2 - r / 2 + r);
		RectF inner_oval = new RectF(oval.left + strokeWidth, oval.top + strokeWidth, oval.right - strokeWidth, oval.bottom - strokeWidth);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.WHITE);
		paint.setAlpha(150 * alpha / 255);
		canvas.drawArc(oval, 0, 360, false, paint);

		paint.setStyle(Paint.Style.FILL);
		// The sweep is 360 * level / 10000, so level 5000 draws a half disc; 270 degrees is the
		// top in Android's clockwise angles.
		canvas.drawArc(inner_oval, 270, (360 * (level / 10000f)), true, paint);
	}

	@Override
	public int getOpacity() {
		return DrawableUtils.getOpacityFromColor(paint.getColor());
	}

	@Override
	protected boolean onLevelChange(int level) {
		this.level = level;
		invalidateSelf();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
