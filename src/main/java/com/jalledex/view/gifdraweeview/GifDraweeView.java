/*
 * Shows a still preview of a GIF and plays the animation after a tap on a drawn play button, or
 * automatically. showGif sets a placeholder and calls loadGif, whose postprocessor turns the
 * decoded preview into the placeholder on the UI thread and may start playback. playGif swaps in a
 * controller for gifUri whose listener clears the loading and playing flags. onDraw and
 * onTouchEvent read playing and playButtonBounds to decide whether the button shows and where taps
 * go. StopGifRunnable stops a running animation, reloads the preview and reports the end.
 */
package com.jalledex.view.gifdraweeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bj58.android.common.utils.UtilsBitmap;
import com.bj58.android.common.utils.UtilsNet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalledex.R;
import com.jalledex.helper.ToastUtils;
import com.jalledex.view.widget.QuametoDraweeView;

public class GifDraweeView extends QuametoDraweeView {
	/**
	 * 点击播放按钮的区域
	 */
	private Rect playButtonBounds = new Rect();

	boolean playing = false;
	private boolean loading, showLoading = true, justPlayOnce;

	private boolean loadingInterceptTouchEvent = false;

	private boolean autoPlayInWifi;

	private boolean autoAspect = false;

	private boolean playButtonCenter = false;

	private boolean showPlayButton = true;

	private ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_XY;

	private boolean interceptOnTouchEvent = true;

	private Uri gifUri;
	Uri currentUri;
	private String analyticsTag;
	private GestureDetector gestureDetector;
	GifEndListener gifEndListener;

	/** 如果对应local✅和remote url都cache了，则自动播放 */
	private boolean cachedAutoPlay;
	{
		// Runs right after the superclass constructor in each constructor, so gestureDetector is
		// set whichever one is used.
		initGestureDetector();
	}

	public GifDraweeView(Context context) {
		super(context);
		
	}

	public GifDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public GifDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	/**
     * 设置编辑器是否要拦截touch事件
     * @param interceptOnTouchEvent true, 拦截; false，不拦截
     */
    public void setInterceptOnTouchEvent(boolean interceptOnTouchEvent) {
        this.interceptOnTouchEvent = interceptOnTouchEvent;
    }

    /**
	 * 加载预览图，加载完成后按设置自动播放
	 */
	void loadGif(Uri resUri) {
		com.facebook.imagepipeline.request.BasePostprocessor subscriber = new com.facebook.imagepipeline.request.BasePostprocessor() {

			@Override
			public void process(final Bitmap bitmap) {
				final Bitmap copy = Bitmap.createBitmap(bitmap);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					bitmap.setHasAlpha(true);
				}
				// The postprocessor runs on a Fresco pipeline thread, so hierarchy and layout
				// changes are posted to the view's UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						getHierarchy().setPlaceholderImageFocusPoint(new PointF(0f, 0f));
						getHierarchy().setPlaceholderImage(new BitmapDrawable(copy), scaleType);

						if (autoAspect) {
							setAspectRatio((float) bitmap.getWidth()
									/ bitmap.getHeight());
						}
						
						// Reads as autoPlayInWifi || (cachedAutoPlay && isCached(gifUri)), with
						// gifUri taken when this runnable runs, not when loadGif was called.
						if (autoPlayInWifi || cachedAutoPlay && isCached(gifUri)) {
							playGif();
						}
					}
				});
			}
		};
		getHierarchy().setProgressBarImage((Drawable) null);
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(resUri).setPostprocessor(subscriber).build();
		com.facebook.drawee.controller.AbstractDraweeController controller = Fresco
				.newDraweeControllerBuilder().setImageRequest(request).setOldController(getController()).setAutoPlayAnimations(true).build();
		getHierarchy().setProgressBarImage((Drawable) null);
		setController(controller);
	}

    /**
     * Only the main disk cache is consulted, under the encoded cache key; a null uri counts as not
     * cached.
     */
    private boolean isCached(Uri uri) {
        if (uri == null) {
            return false;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, getContext());
        return com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
    }

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// This is reached only while not playing, so the return reports whether playGif
				// started playback.
				playGif();
				return playing;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// A false result makes onTouchEvent decline ACTION_DOWN, so the rest of that
				// gesture never arrives and a tap only plays if it starts on the button. The
				// bounds stay empty until onDraw first draws it.
				return playButtonBounds.contains((int) e.getX(),
						(int) e.getY());
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}
		});
	}

	/**
	 * 设置预览图uri和占位图
	 */
	public void showGif(Uri uri, int placeholderResId,
			ScalingUtils.ScaleType scaleType) {
		//最新的uri和currentUri作比较之后，若二者相等，则直接返回
        if (currentUri != null && uri != null && currentUri.equals(uri)) {
            // The same non-null uri as before leaves the placeholder and scaleType as they were.
            return;
        }
        currentUri = uri;
		//更新scaleType
		this.scaleType = scaleType;
		getHierarchy().setPlaceholderImage(getResources().getDrawable(placeholderResId), scaleType);
		// With a null uri only the placeholder shows and no preview is requested.
		if (currentUri != null) {
			loadGif(currentUri);
		}
		invalidate();
	}

	/**
	 * 播放gife图片
	 */
	public void playGif() {
		// The playing guard makes repeated calls no-ops until setGifUri, a failure or
		// StopGifRunnable clears it; invalidate still runs so the button is redrawn or hidden.
		if (gifUri != null && !playing) {
			getHierarchy().setActualImageScaleType(scaleType);

			if (showLoading) {
				getHierarchy().setProgressBarImage(new CircleProgressDrawable());
			}

			setController(Fresco.newDraweeControllerBuilder()
					.setUri(gifUri).setOldController(getController()).setAutoPlayAnimations(true)
					.setControllerListener(new ControllerListener() {
	
						@Override
						public void onRelease(String id) {
						}
	
						@Override
						public void onSubmit(String id, Object extra) {
						}
	
						@Override
						public void onIntermediateImageSet(String id, Object extra) {
							// The listener receives image info as Object; this override and the
							// Object form of onFinalImageSet cast it and call the typed overloads.
							onIntermediateImageSet(id, (ImageInfo) extra);
						}
	
						@Override
						public void onIntermediateImageFailed(String id, Throwable throwable) {
						}
	
						@Override
						public void onFailure(String id, Throwable throwable) {
							ToastUtils.showToast("网络异常，请稍后尝试~");
							// Clearing both flags brings the play button back and lets a new tap
							// retry.
							loading = false;
							
							playing = false;
							invalidate();
						}
	
						public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
						}
	
						public void onFinalImageSet(String id, ImageInfo imageInfo,
								Animatable animatable) {
							loading = false;
							
							// 如果是“只播放一次”，这里需要手动播放，因为auto play已经false了
							if (justPlayOnce && animatable != null) {
								animatable.start();
							}
						}
	
						@Override
						public void onFinalImageSet(String id, Object extra, Animatable animatable) {
							onFinalImageSet(id, (ImageInfo) extra, animatable);
						}
					}).build());
			// playing hides the button and sends touches to the superclass; loading lets
			// onTouchEvent swallow touches until the listener clears it.
			playing = true;
			loading = true;		
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The button shows only while idle: not auto-playing, gifUri set, playing false and no
		// animation running.
		if (showPlayButton && !autoPlayInWifi && gifUri != null && !playing && (getController().getAnimatable() == null || !getController().getAnimatable().isRunning())) {
			Bitmap playButtonB = BitmapFactory.decodeResource(getResources(),
					playButtonCenter ? R.drawable.gif_play_btn : R.drawable.gif_play_btn_small);
			// The bitmap is decoded on each qualifying draw and recycled afterwards; its centred
			// rectangle, kept for onDown, is (160, 110, 240, 190) for an 80x80 bitmap in a 400x300
			// view.
			playButtonBounds.set(getWidth() / 2 - playButtonB.getWidth() / 2,
					getHeight() / 2 - playButtonB.getHeight() / 2,
					getWidth() / 2 + playButtonB.getWidth() / 2, getHeight() / 2
							+ playButtonB.getHeight() / 2);
			canvas.drawBitmap(playButtonB, playButtonBounds.left,
					playButtonBounds.top, new Paint());
			UtilsBitmap.bitmapRecycle(playButtonB);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While loading with interception on, every touch is consumed before reaching the detector
		// or the superclass.
		if (loadingInterceptTouchEvent && loading && gifUri != null) {
			return true;
		}
		
		if (interceptOnTouchEvent && gifUri != null && !playing) {
			return gestureDetector.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
	}

	public void setAnaLytics(String analyticsTag) {
		this.analyticsTag = analyticsTag;
	}

	/**
	 * 是否根据图片的w/h设置宽高
	 * 
	 * @param isScaleSizeAnita
	 */
	public void setAutoAspect(boolean isScaleSizeAnita) {
		autoAspect = isScaleSizeAnita;
	}

	/**
	 * 设置wifi环境自动播放
	 * 
	 * @param autoPlayInWifi
	 */
	public void setAutoPlayInWifi(boolean autoPlayInWifi) {
		// Wi-Fi is checked only when this setter runs; later network changes leave the flag as it
		// is.
		this.autoPlayInWifi = UtilsNet.isWifi(getContext()) && autoPlayInWifi;
	}

    /**
     * 如果对应local✅和remote url都cache了，则自动播放，默认false
     * @param cachedAutoPlay
     */
    public void setCachedAutoPlay(boolean cachedAutoPlay) {
        this.cachedAutoPlay = cachedAutoPlay;
    }

	public void setGifEndListener(GifEndListener gifEndListener) {
		this.gifEndListener = gifEndListener;
	}

	public void setGifUri(Uri uri) {
		// Starts no request; playGif or the preview's auto-play is still needed to show the new
		// GIF.
		gifUri = uri;
		// 重置“是否已播放”，以免多次setGifUri的情况下，最终的播放状态判断错误
		this.playing = false;
	}

	/**
	 * 只播放一次
	 * 
	 * @param justPlayOnce
	 */
	public void setJustPlayOnce(boolean justPlayOnce) {
		this.justPlayOnce = justPlayOnce;
	}

	/**
	 * 数据没加载到时，点击拦截，默认false
	 * 
	 * @param loadingInterceptTouchEvent
	 */
	public void setLoadingInterceptTouchEvent(boolean loadingInterceptTouchEvent) {
		this.loadingInterceptTouchEvent = loadingInterceptTouchEvent;
	}

	/**
	 * 播放按钮使用大图或小图，默认false，小图
	 * 
	 * @param playButtonCenter
	 */
	public void setPlayButtonCenter(boolean playButtonCenter) {
		this.playButtonCenter = playButtonCenter;
	}

	/**
	 * 是否在播放时显示loading，默认true
	 * 
	 * @param showLoading
	 */
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	/**
	 * 放时显示去播放的按钮，默认true
	 * 
	 * @param showPlayButton
	 */
	public void setShowPlayButton(boolean showPlayButton) {
		this.showPlayButton = showPlayButton;
	}

	public interface GifEndListener {
		void onGifEnd();
	}

	static class StopGifRunnable implements Runnable {
		final GifDraweeView callback;

		final Animatable animatable;
	
		StopGifRunnable(GifDraweeView gifDraweeView, Animatable animatable) {
			callback = gifDraweeView;
			this.animatable = animatable;
		}
	
		@Override
		public void run() {
			// Does nothing if the animation already stopped; otherwise reloading the preview
			// restores the still image, and clearing playing lets the button draw and a tap
			// replay.
			if (animatable.isRunning()) {
				animatable.stop();
	            if (callback.currentUri != null) {
	                callback.loadGif(callback.currentUri);
	            }
				callback.playing = false;
				callback.invalidate();

				if ( callback.gifEndListener != null) {
					 callback.gifEndListener.onGifEnd();
				}
			}
		}
	}
}
