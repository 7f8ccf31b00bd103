/*
 * Zooms a photo by scaling the view itself around the gesture's focus. Two detectors read every
 * touch event: the scale detector multiplies the kept scale by each pinch step, and the tap
 * detector handles single and double taps. Both zoom through setZoom, which clamps the scale to
 * 1..3 and tells the parent whether it may still intercept. onTouchEvent consumes every event, so
 * the view sees whole gestures.
 */
package com.jalledex.view.photodraweeview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.jalledex.view.widget.QuametoDraweeView;

/**
 * Drawee view of the photo browser: pinch zooms the photo between 1x and 3x, a double tap zooms
 * in or back, and a single tap goes to the OnPhotoTapListener.
 */
public class PhotoDraweeView extends QuametoDraweeView {
    private static final float MAX_SCALE = 3f;

    private OnPhotoTapListener photoTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private float scale = 1f;

    public PhotoDraweeView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pivot follows the pinch focus, so the point between the fingers stays in
                // place.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                // Each step gives the factor since the previous one, so it multiplies the kept
                // scale: 1.5 then 1.2 gives 1.8.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down lets the detector see the rest of the gesture and find taps in
                // it.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    // A tap at 300,200 on a 600x400 view gives 0.5, 0.5; it is skipped while the
                    // size is still 0.
                    photoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setPivotX(e.getX());
                setPivotY(e.getY());
                // Any zoom above 1 goes back to 1; at 1 the view jumps to 3 around the tapped
                // point.
                setZoom(scale > 1f ? 1f : MAX_SCALE);
                return true;
            }
        });
    }

    private void setZoom(float zoom) {
        // Clamped, so a pinch toward 3.6 stops at 3 and one toward 0.8 stops at 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, zoom));
        setScaleX(scale);
        setScaleY(scale);
        // While zoomed, the pager must not take the gesture.
        if (getParent() != null) {
            // Back at 1, the parent may intercept again.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }
}
