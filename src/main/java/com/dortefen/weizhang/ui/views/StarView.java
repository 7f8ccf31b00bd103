/*
 * Animates a one-shot shower of small bitmaps that fall down the view along straight random lines
 * and then fade out. After the first layout with a usable size, a layout listener builds two
 * groups of items across four equal columns and starts three animators. phase1 drives the first
 * group's progress, phase2 drives the second group 400 ms later, and alpha falls from 255 to 0
 * over the last 500 ms of the 2500 ms run. On each animator tick the current values are copied
 * into every item and the view is invalidated, and onDraw places each bitmap at its point on its
 * path.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.dortefen.weizhang.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarView extends View implements ValueAnimator.AnimatorUpdateListener {
	/**
	 * One falling item: which loaded bitmap it shows, its path, its current progress from 0 to 1
	 * along that path, and the paint alpha from 0 to 255 used to draw it.
	 */
	public class Star {
		private int bitmapIndex;
		private boolean useLength;
		private Path path;
		private float alpha;
		public float getAlpha() {
			return alpha;
		}
		public void setAlpha(float alpha) {
			this.alpha = alpha;
		}
		public void setBitmapIndex(int bitmapIndex) {
			this.bitmapIndex = bitmapIndex;
		}
		public void setPath(Path path) {
			this.path = path;
		}
		public void setUseLength(boolean useLength) {
			this.useLength = useLength;
		}
		public int getBitmapIndex() {
			return bitmapIndex;
		}
		private float progress;
		public void setProgress(float progress) {
			this.progress = progress;
		}
		public Path getPath() {
			return path;
		}
		public float getProgress() {
			return progress;
		}
	}

	/**
	 * Animated properties that the ObjectAnimators write through setPhase1 and setPhase2, each
	 * running from 0 to 1.
	 */
	private float phase1 = 0.0f, phase2 = 0.0f;
	/**
	 * Paint alpha shared by all items, from 0 to 255; the setAlpha override only stores this
	 * field, so the View's own alpha is not changed and the fade is applied per bitmap instead.
	 */
	private float alpha = 255.0f;

	private ObjectAnimator phase1Animator, phase2Animator, alphaAnimator;
	private Paint paint;

	/**
	 * Items per column per group; with four columns each list holds 4 × 10 = 40 items.
	 */
	private int starCount = 10;
	private List<Star> stars = new ArrayList<Star>();
	private List<Star> fadingStars = new ArrayList<Star>();
	/**
	 * Slot i holds drawable "cpaper"+i; a slot stays null if the lookup fails, and drawStars skips
	 * null bitmaps.
	 */
	private Bitmap[] bitmaps = new Bitmap[13];
	private int duration = 2500;

	private PathMeasure pathMeasure = null;

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	public float getPhase1() {
		return phase1;
	}

	public float getPhase2() {
		return phase2;
	}

	private void init() {
		phase1Animator = ObjectAnimator.ofFloat(this, "phase1", new float[] { 0.0f, 1.0f });
		phase1Animator.setDuration(duration);
		phase1Animator.addUpdateListener(this);
		// AccelerateInterpolator makes the items start slowly and speed up.
		phase1Animator.setInterpolator(new AccelerateInterpolator());

		phase2Animator = ObjectAnimator.ofFloat(this, "phase2", new float[] { 0.0f, 1.0f });
		phase2Animator.setDuration(duration);
		phase2Animator.addUpdateListener(this);
		phase2Animator.setInterpolator(new AccelerateInterpolator());
		phase2Animator.setStartDelay(400);

		alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[] { 255.0f, 0.0f });
		alphaAnimator.setDuration(500);
		alphaAnimator.addUpdateListener(this);
		alphaAnimator.setInterpolator(new AccelerateInterpolator());
		// Delayed by 2000 ms, so the 500 ms fade ends at the same 2500 ms mark as phase1.
		alphaAnimator.setStartDelay(duration - 500);

		paint = new Paint();

		pathMeasure = new PathMeasure();

		for (int i = 0; i < bitmaps.length; i++) {
			try {
				// Finds the resource id by reflection on R.drawable; because the field is static,
				// getInt ignores its argument.
				Field field = R.drawable.class.getField("cpaper" + i);
				bitmaps[i] = BitmapFactory.decodeResource(getResources(), field.getInt(field.getName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Clearing first means a repeated layout callback rebuilds both lists instead of
				// appending to them.
				stars.clear();
				fadingStars.clear();

				int width = getWidth();
				// width / 4 is passed to Random.nextInt, which needs a positive bound, and
				// nextInt(height) needs height > 0. Returning here also leaves the listener
				// registered, so a later layout can try again.
				if (width < 4 || getHeight() <= 0) {
					return;
				}
				// Four equal columns; for example, width 1080 gives 270 px per column, with column
				// 2 spanning x 540..809.
				int left = width / 4;
				int left2 = width / 4;
				int left3 = width / 4;
				int left4 = width / 4;
				createStars(starCount, stars, left, 0, false);
				createStars(starCount, stars, left2, 1, false);
				createStars(starCount, stars, left3, 2, false);
				createStars(starCount, stars, left4, 3, false);

				createStars(starCount, fadingStars, left, 0, true);
				createStars(starCount, fadingStars, left2, 1, true);
				createStars(starCount, fadingStars, left3, 2, true);
				createStars(starCount, fadingStars, left4, 3, true);

				// Removing the listener makes the build-and-start step run only once; below API 16
				// only the older method name exists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				phase1Animator.start();
				phase2Animator.start();
				alphaAnimator.start();
			}
		});
	}

	private void applyProgress(float phasex, List<Star> starsx) {
		for (Star star : starsx) {
			star.setProgress(phasex);
		}
	}

	/**
	 * Adds num items to the list in column which, whose width is width px. Start x and end x are
	 * each random within that column, so every path slants only inside its own column.
	 */
	private void createStars(int num, List<Star> stars, int width, int which, boolean fadingStar) {
		int startYOffset = 15;
		int left = width;
		Random random = new Random();
		int height = getHeight();
		int maxOffset = height * 3;
		for (int i = 0; i < num; i++) {
			int offsetStart = random.nextInt(left);
			int offsetEnd = random.nextInt(left);
			offsetStart = left * which + offsetStart;
			offsetEnd = left * which + offsetEnd;
			// The start point lies 15 dp plus a random 0..height−1 px above the top edge, so items
			// enter the view at staggered times.
			int offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startYOffset, getResources().getDisplayMetrics()) + random.nextInt(height);
			boolean useLength = false;
			// useLength is set when nextInt(10) exceeds probability: values 8–9 for the main group
			// (20%) and 3–9 for the fading group (70%).
			int probability = 7;
			if (fadingStar) {
				probability = 2;
			}
			if (random.nextInt(10) > probability) {
				useLength = true;
			}
			Path path = new Path();
			path.moveTo(offsetStart, -offsetY);
			// Paths end at y = 4 × height; for example, height 800 ends at 3200, far below the
			// view.
			path.lineTo(offsetEnd, maxOffset + getHeight());
			Star star = new Star();
			star.setBitmapIndex(random.nextInt(13));
			star.setUseLength(useLength);
			star.setPath(path);
			star.setAlpha(255.0f);
			stars.add(star);
		}
	}

	private void drawStars(Canvas canvas, List<Star> starsx) {
		for (Star star : starsx) {
			float[] pos = new float[2];
			pathMeasure.setPath(star.getPath(), false);
			// useLength items cover the whole path, so their speed grows with the path length; the
			// others move only height × progress along it. Example: height 800, start 100 px above
			// the top, progress 0.5: the path is about 3300 long, so a length-based item is near y
			// 1550 and off-screen, while the other is near y 300. PathMeasure clamps the distance
			// to the path.
			pathMeasure.getPosTan(star.useLength ? pathMeasure.getLength() * star.getProgress() : getHeight() * star.getProgress(), pos, null);
			paint.setAlpha((int) star.getAlpha());
			Bitmap bitmap = bitmaps[star.getBitmapIndex()];
			if (bitmap != null && !bitmap.isRecycled()) {
				// The bitmap's top-left corner is placed on the path point.
				canvas.drawBitmap(bitmap, pos[0], pos[1], paint);
			}
		}
	}

	private void applyAlpha(float alphax, List<Star> starsx) {
		for (Star star : starsx) {
			star.setAlpha(alphax);
		}
	}

	/**
	 * All three animators call this, and each call copies every current value, so both groups stay
	 * in step whichever animator fired.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		applyProgress(getPhase1(), stars);
		applyProgress(getPhase2(), fadingStars);
		applyAlpha(getAlpha(), stars);
		applyAlpha(getAlpha(), fadingStars);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawStars(canvas, stars);
		drawStars(canvas, fadingStars);
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setPhase1(float phase1) {
		this.phase1 = phase1;
	}

	public void setPhase2(float phase2) {
		this.phase2 = phase2;
	}

}
