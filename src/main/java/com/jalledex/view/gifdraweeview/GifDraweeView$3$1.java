package com.jalledex.view.gifdraweeview;

import android.graphics.drawable.Animatable;

/**
 * Stops a running animation, reloads the preview for currentUri, clears playing and notifies
 * gifEndListener.
 */
class GifDraweeView$3$1 implements Runnable {
	final GifDraweeView callback;

	final Animatable animatable;
	
	GifDraweeView$3$1(GifDraweeView gifDraweeView, Animatable animatable) {
		callback = gifDraweeView;
		this.animatable = animatable;
	}
	
	@Override
	public void run() {
		// If the animation is no longer running, nothing happens and the listener is not called.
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
