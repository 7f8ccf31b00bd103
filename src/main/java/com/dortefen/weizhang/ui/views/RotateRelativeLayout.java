/*
 * Relative layout that completes a two-half 3D flip: when an animation started on it ends, it
 * plays the second half itself and reports each half's end to an optional listener.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dortefen.weizhang.ui.anim.Rotate3dAnimation;

/**
 * RotateRelativeLayout.java
 *
 * @description:带翻转动画效果的RelativeLayout
 */
public class RotateRelativeLayout extends RelativeLayout {
    // 动画结束后是否需要继续翻转
    private boolean needFlip = true;

    public enum RotateType {
        FRONT, REVERSE
    }

    private RotateType rotateType = RotateType.FRONT;
    private int startDegrees = 0;
    private int endDegrees = 90;

    private AnimationCenterListener listener;

    public interface AnimationCenterListener {
        public void onFirstHalfEnd(RotateType rotateType);

        public void onSecondHalfEnd(RotateType rotateType);
    }

    public RotateRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateType getRotateType() {
        return rotateType;
    }

    /**
     * 暂时只能支持前后翻转
     */
    @Override
    protected void onAnimationEnd() {
        // This handles both halves. When needFlip is set, it plays the second half and reports the
        // end of the first. Otherwise it reports the end of the second half and sets the flag for
        // the next flip's first half.
        if (needFlip) {
            needFlip = false;
            final float centerX = getWidth() / 2.0f;
            final float centerY = getHeight() / 2.0f;
            float depthZ = 310.0f;
            // REVERSE starts at 90 and FRONT at -90, and both end flat at 0, so the content turns
            // back in from edge-on.
            startDegrees = rotateType == RotateType.REVERSE ? 90 : -90;
            endDegrees = 0;
            final Rotate3dAnimation rotation = new Rotate3dAnimation(
                    startDegrees, endDegrees, centerX, centerY, depthZ, false);
            rotation.setDuration(300);
            // Fill-after keeps the final 0° transform once the 300 ms decelerating turn ends.
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            startAnimation(rotation);
            // The listener is told about the first half only after the second half has already
            // been started.
            if (listener != null) {
                listener.onFirstHalfEnd(rotateType);
            }
        } else {
            // Reset, so the end of the next externally started animation is treated as a first
            // half again.
            needFlip = true;
            if (listener != null) {
                listener.onSecondHalfEnd(rotateType);
            }
        }

    }

    /**
     * Passing null clears the listener; both callbacks are then skipped.
     */
    public void setOnAnimationCenter(final AnimationCenterListener listener) {
        this.listener = listener;
    }

}
