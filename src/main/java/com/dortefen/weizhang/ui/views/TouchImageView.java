/*
 * Shows a bitmap that can be pinch-zoomed and dragged by editing one Matrix that serves as the
 * image matrix. onMeasure fits the bitmap inside the view, centres it and records the fitted size;
 * saveScale is the zoom on top of that fit, kept between minScale and maxScale. The touch listener
 * passes each event to the ScaleGestureDetector, whose ZoomListener scales the matrix and then
 * re-centres or clamps it. It then pans on single-finger moves, keeping the image's top-left
 * translation within [-maxTranslate, 0] on any axis where the image is larger than the view. A
 * small movement between touch down and up counts as a click.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.Logger2;

public class TouchImageView extends ImageView {
	/**
	 * Set on each ACTION_DOWN: true when the zoomed image is larger than the view on either axis.
	 */
	public boolean scrollable;
	Context context;
	// 缩放功能需要用到的变量
	float minScale = 0.4f;// 可以缩小到原图的0.4倍
	float maxScale = 2.0f;// 可以放大到原图的2倍
	float minScaleReset = 0.9f;// 缩小到原图的0.9倍以下后，恢复为0.9倍并居中
	/**
	 * True from ACTION_DOWN until onScaleEnd; onScale does nothing while it is false.
	 */
	private boolean touching;

	// 控件的宽高
	float viewWidth, viewHeight;

	// 是否正在拖动或缩放
	boolean dragging;

	// 拖动功能需要用到的变量
	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();
	Matrix matrix = new Matrix();
	/**
	 * Scratch array for Matrix.getValues; index 2 is MTRANS_X and index 5 is MTRANS_Y.
	 */
	float[] matrixValues;
	// 图像居中时两侧的留白
	float offsetX, offsetY;
	// 原始高度和宽度
	float origWidth, origHeight;
	// 图像的宽度高度
	float bmWidth, bmHeight;
	/**
	 * Zoom relative to the fitted size set in onMeasure, so a value of 1 means the whole bitmap
	 * just fits.
	 */
	float saveScale = 1f;
	// 当前最大的平移范围
	float maxTranslateX, maxTranslateY;
	// 拖动模式的标志位
	int mode = 0;

	/**
	 * Scale callbacks from scaleDetector; they change matrix and the zoom fields, and the touch
	 * listener applies the matrix afterwards.
	 */
	private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			Logger2.info("TouchImageView", "~~onScale");
			if (!touching) {
				return true;
			}

			// 缩放因子
			float mScaleFactor = detector.getScaleFactor();
			Logger2.info("TouchImageView", "~~mScaleFactor:" + mScaleFactor);

			// 上一次的缩放大小
			float origScale = saveScale;
			// 进行累乘
			saveScale *= mScaleFactor;

			// Clamps the product and rescales the factor so the matrix ends exactly at the limit.
			// Example: saveScale 1.8 with factor 1.5 gives 2.7, so saveScale becomes 2 and the
			// factor becomes 2 / 1.8 ≈ 1.11.
			if (saveScale > maxScale) {
				// 超过最大放大倍数后，缩放到最大倍数
				saveScale = maxScale;
				mScaleFactor = (maxScale) / origScale;
			} else if (saveScale < minScale) {
				// 缩小到原图的一定范围时，不允许继续缩小啦
				saveScale = minScale;
				mScaleFactor = (minScale) / origScale;
			}

			// This equals origWidth × saveScale − viewWidth, which is how far the zoomed image
			// overhangs the view. For example, a fitted width of 500 in a 1000 px view at zoom 2
			// gives 0.
			maxTranslateX = viewWidth * saveScale - viewWidth - 2 * offsetX * saveScale;
			maxTranslateY = viewHeight * saveScale - viewHeight - 2 * offsetY * saveScale;
			// The whole image fits: zoom about the view centre, and when shrinking, put the image
			// back in the middle.
			if (origWidth * saveScale <= viewWidth && origHeight * saveScale <= viewHeight) {
				Logger2.info("TouchImageView", "onScale,origWidth * saveScale <= width && origHeight * saveScale <= height");
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);

				if (mScaleFactor < 1) {
					matrix.getValues(matrixValues);
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					float deltaX = (viewWidth - origWidth * saveScale) / 2;
					float deltaY = (viewHeight - origHeight * saveScale) / 2;
					matrix.postTranslate(deltaX - x, deltaY - y);
				}
			} else {
				// The image fits on one axis only: zoom about the view centre, centre the axis
				// that fits, and pull the other axis back into [-maxTranslate, 0].
				if ((origWidth * saveScale <= viewWidth) || (origHeight * saveScale <= viewHeight)) {
					matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
					Logger2.info("TouchImageView", "onScale,mScaleFactor < 1  mScaleFactor:" + mScaleFactor);
					matrix.getValues(matrixValues);
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					// A zoomed width smaller than the view means the horizontal axis is the one
					// that fits, so x is centred and y clamped; otherwise the roles swap.
					if (Math.round(origWidth * saveScale) < viewWidth) {
						float deltaX = (viewWidth - origWidth * saveScale) / 2;
						if (y < -maxTranslateY) {
							matrix.postTranslate(deltaX - x, -(maxTranslateY + y));
						} else if (y > 0) {
							matrix.postTranslate(deltaX - x, -y);
						}
					} else {
						float deltaY = (viewHeight - origHeight * saveScale) / 2;
						if (x < -maxTranslateX) {
							matrix.postTranslate(-(maxTranslateX + x), deltaY - y);
						} else if (x > 0) {
							matrix.postTranslate(-x, deltaY - y);
						}
					}
					Logger2.info("TouchImageView", "onScale, x:" + x + ",y:" + y + ",right:" + maxTranslateX + ",bottom:" + maxTranslateY);
				} else {
					// 以手势的中心点为缩放点
					Logger2.info("TouchImageView", "onScale, mScaleFactor:" + mScaleFactor);
					float scaleFactor = mScaleFactor;
					// Larger than the view on both axes: zoom about the fingers' focus point, so
					// the spot under the fingers stays in place.
					matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
					// 获取当前的x，y
					matrix.getValues(matrixValues);
					// x and y are the image's top-left after the zoom. Only shrinking can pull an
					// edge inside the view, so in that case each axis is shifted back into
					// [-maxTranslate, 0].
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					Logger2.info("TouchImageView", "onScale, scale:" + matrixValues[Matrix.MSCALE_X]);
					// 缩小的情况处理
					if (scaleFactor < 1) {
						// 需要对位置进行纠正，以防出现留白
						if (x < -maxTranslateX) {
							matrix.postTranslate(-(maxTranslateX + x), 0);
						} else if (x > 0) {
							matrix.postTranslate(-x, 0);
						}
						if (y < -maxTranslateY) {
							matrix.postTranslate(0, -(maxTranslateY + y));
						} else if (y > 0) {
							matrix.postTranslate(0, -y);
						}
					}
					Logger2.info("TouchImageView", "onScale, x:" + x + ",y:" + y + ",right:" + maxTranslateX + ",bottom:" + maxTranslateY);
				}
			}

			dragging = true;
			return true;
		}

		/**
		 * mode 2 stops ACTION_MOVE from panning during a pinch. mode returns to 0 on
		 * ACTION_POINTER_UP or ACTION_UP, so a finger left on the screen does not pan until the
		 * next ACTION_DOWN.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// 标记此时处于多点触控的状态
			mode = 2;
			dragging = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Clearing touching makes further onScale calls no-ops until the next ACTION_DOWN.
			touching = false;
			/*
			 * 缩小到minScaleReset以下时，恢复为minScaleReset倍并居中
			 */
			if (saveScale < minScaleReset) {
				// 缩放因子
				float mScaleFactor = detector.getScaleFactor();

				// 上一次的缩放大小
				float origScale = saveScale;
				// 进行累乘
				saveScale *= mScaleFactor;
				saveScale = minScaleReset;
				// Snap back: zoom to minScaleReset about the view centre, then centre the image.
				// For example, saveScale 0.5 gives a factor of 0.9 / 0.5 = 1.8.
				mScaleFactor = (minScaleReset) / origScale;
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
				matrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X];
				float y = matrixValues[Matrix.MTRANS_Y];
				float deltaX = (viewWidth - origWidth * saveScale) / 2;
				float deltaY = (viewHeight - origHeight * saveScale) / 2;
				matrix.postTranslate(deltaX - x, deltaY - y);

				Logger2.info("TouchImageView", "saveScale < minScale");
			}
			Logger2.info("TouchImageView", "onScaleEnd, saveScale:" + saveScale);
			super.onScaleEnd(detector);
		}
	}

	public TouchImageView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Makes the view clickable, builds the detector and switches to matrix scaling, so the image
	 * is drawn through matrix.
	 */
	private void init(Context context) {
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ZoomListener());

		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Every event goes to the detector first, so a pinch has already changed the
				// matrix before the drag code below reads it.
				scaleDetector.onTouchEvent(event);
				matrix.getValues(matrixValues);
				float x = matrixValues[2];
				float y = matrixValues[5];
				PointF curr = new PointF(event.getX(), event.getY());

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touching = true;

					lastPoint.set(curr);
					startPoint.set(lastPoint);
					mode = 1;
					dragging = false;
					scrollable = false;
					Logger2.info("TouchImageView", "ACTION_DOWN:");
					// Rounded zoomed size; if either side is larger than the view, scrolling is
					// allowed.
					float width = Math.round(origWidth * saveScale);
					float height = Math.round(origHeight * saveScale);
					if (width > viewWidth || height > viewHeight) {
						scrollable = true;
					}
					Logger2.info("TouchImageView", "ACTION_DOWN");
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == 1) {
						float deltaX = curr.x - lastPoint.x;
						float deltaY = curr.y - lastPoint.y;

						width = Math.round(origWidth * saveScale);
						height = Math.round(origHeight * saveScale);
						// An axis that is smaller than the view does not move; on any other axis
						// the delta is cut so the translation ends within [-maxTranslate, 0].
						// Example: x −100, maxTranslateX 300, deltaX +150 would reach 50, so
						// deltaX becomes 100 and x ends at 0.
						if ((width < viewWidth && height < viewHeight)) {
							deltaX = 0;
							deltaY = 0;
						} else if (width < viewWidth) {
							deltaX = 0;
							if (y + deltaY > 0) {
								deltaY = -y;
							} else if (y + deltaY < -maxTranslateY) {
								deltaY = -(y + maxTranslateY);
							}
						} else if (height < viewHeight) {
							deltaY = 0;
							if (x + deltaX > 0) {
								deltaX = -x;
							} else if (x + deltaX < -maxTranslateX) {
								deltaX = -(x + maxTranslateX);
							}
						} else {
							if (x + deltaX > 0) {
								deltaX = -x;
							} else if (x + deltaX < -maxTranslateX) {
								deltaX = -(x + maxTranslateX);
							}
							if (y + deltaY > 0) {
								deltaY = -y;
							} else if (y + deltaY < -maxTranslateY) {
								deltaY = -(y + maxTranslateY);
							}
						}

						lastPoint.set(curr.x, curr.y);

						matrix.postTranslate(deltaX, deltaY);
						Logger2.info("TouchImageView", "deltaX:" + deltaX);
						// dragging follows the horizontal step only; a purely vertical move leaves
						// it false.
						if (deltaX == 0) {
							dragging = false;
						} else {
							dragging = true;
						}
						Logger2.info("TouchImageView", "ACTION_MOVE:");
					}
					break;
				case MotionEvent.ACTION_UP:
					Logger2.info("TouchImageView", "ACTION_UP:");
					mode = 0;
					// Travel of less than 8 px on both axes since ACTION_DOWN counts as a tap.
					int xDiff = (int) Math.abs(curr.x - startPoint.x);
					int yDiff = (int) Math.abs(curr.y - startPoint.y);
					if (xDiff < 8 && yDiff < 8) {
						performClick();
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = 0;
					break;
				}

				// The matrix is applied after every event, including the changes made by the scale
				// callbacks.
				setImageMatrix(matrix);
				invalidate();
				// While dragging (after a scale or a horizontal move), returning false also lets
				// View.onTouchEvent handle the event; otherwise the listener consumes it.
				return !dragging;
			}
		});
	}

	/**
	 * A recycled bitmap cannot be drawn, so it is swapped for a white drawable before super.onDraw
	 * runs.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				if (bitmap.isRecycled()) {
					setImageDrawable(new ColorDrawable(Color.WHITE));
				}
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Runs on every measure and resets the zoom to 1, with the image fitted and centred. Example:
	 * a 500×1000 bitmap in a 1000×1000 view gives scale = min(2, 1) = 1, offsetX 250, offsetY 0,
	 * origWidth 500 and origHeight 1000. bmWidth and bmHeight are set only by setImageBitmap.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		float scaleH = viewHeight / bmHeight;
		float scaleV = viewWidth / bmWidth;

		float scale = Math.min(scaleV, scaleH);
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
		saveScale = 1f;

		// Center the image

		offsetY = viewHeight - (scale * bmHeight);
		offsetX = viewWidth - (scale * bmWidth);
		Logger2.info("TouchImageView", "width:" + viewWidth + ",bmWidth:" + scale * bmWidth + ",redundantXSpace:" + offsetX);
		offsetY /= 2;
		offsetX /= 2;

		matrix.postTranslate(offsetX, offsetY);
		// The fitted image size on screen: the view size minus the blank margin on both sides.
		origWidth = viewWidth - 2 * offsetX;
		origHeight = viewHeight - 2 * offsetY;
		// At zoom 1 these are minus the total margins; for example, −500 horizontally in the
		// example above.
		maxTranslateX = viewWidth * saveScale - viewWidth - 2 * offsetX * saveScale;
		maxTranslateY = viewHeight * saveScale - viewHeight - 2 * offsetY * saveScale;
		Logger2.info("TouchImageView", "origWidth:" + origWidth + ",origHeight:" + origHeight + "right:" + maxTranslateX + ",bottom:" + maxTranslateY);
		setImageMatrix(matrix);
		saveScale *= 1.0;
		maxTranslateX = viewWidth * saveScale - viewWidth - 2 * offsetX * saveScale;
		maxTranslateY = viewHeight * saveScale - viewHeight - 2 * offsetY * saveScale;
		matrix.postScale((float) 1.0, (float) 1.0, viewWidth / 2, viewHeight / 2);
		setImageMatrix(matrix);
	}

	/**
	 * Records the bitmap size that onMeasure uses to fit the image; a null bitmap keeps the
	 * previous size.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			bmWidth = bm.getWidth();
			bmHeight = bm.getHeight();
		}
	}

	/**
	 * Upper bound on saveScale, relative to the fitted size; it takes effect at the next onScale.
	 */
	public void setMaxZoom(float x) {
		maxScale = x;
	}

	ScaleGestureDetector scaleDetector;

}
