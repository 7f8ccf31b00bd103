package com.jalledex.view.gifdraweeview;

import android.graphics.drawable.Animatable;

/**
 * Stops a running animation, reloads the preview for currentUri, clears playing and notifies
 * gifEndListener.
 */
class GifDraweeView$3$1 implements Runnable {
	final GifDraweeView$3 callback;

	final Animatable animatable;
	
	GifDraweeView$3$1(GifDraweeView$3 gifDraweeView$3, Animatable animatable) {
		callback = gifDraweeView$3;
		this.animatable = animatable;
	}
	
	@Override
	public void run() {
		// If the animation is no longer running, nothing happens and the listener is not called.
		if (animatable.isRunning()) {
			animatable.stop();
            if (callback.this$0.currentUri != null) {
                callback.this$0.loadGif(callback.this$0.currentUri);
            }
			callback.this$0.playing = false;
			callback.this$0.invalidate();

			if ( callback.this$0.gifEndListener != null) {
				 callback.this$0.gifEndListener.onGifEnd();
			}
		}
	}
}
