/*
 * Animates a scroll position over time without a Context. startScroll records the start, distance,
 * duration and start time. Each computeScrollOffset call then moves currX and currY along the
 * interpolator curve, and once the duration has passed it sets them to exactly start plus distance
 * and stops. Callers poll computeScrollOffset each frame and read the position afterwards.
 */
package com.fenbetec.library;

import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 滚动位置随时间变化 (不需 Context 的 Scroller)
 */
public class ScrollerHelper {

    public final Scroller scroller;

    public ScrollerHelper() {
        // Decelerating by default: fast at first, slowing toward the target.
        this(new DecelerateInterpolator());
    }

    public ScrollerHelper(Interpolator interpolator) {
        scroller = new Scroller(interpolator);
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public static class Scroller {

        private final Interpolator interpolator;

        private int startX, startY, dx, dy, currX, currY, duration;

        private long startTime;

        private boolean finished = true;

        Scroller(Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            this.startX = currX = startX;
            this.startY = currY = startY;
            this.dx = dx;
            this.dy = dy;
            // A duration of at least 1 ms keeps the fraction below from dividing by zero.
            this.duration = Math.max(1, duration);
            startTime = AnimationUtils.currentAnimationTimeMillis();
            finished = false;
        }

        /**
         * 更新当前位置; 已停止时得 false
         */
        public boolean computeScrollOffset() {
            if (finished) {
                return false;
            }
            long passed = AnimationUtils.currentAnimationTimeMillis() - startTime;
            // The last step snaps to the target, so rounding along the curve cannot leave the end
            // a pixel off.
            if (passed >= duration) {
                currX = startX + dx;
                currY = startY + dy;
                finished = true;
            } else {
                // 100 ms into a 250 ms scroll the fraction is 0.4; the default decelerate curve
                // gives 1-(1-0.4)^2 = 0.64, so a dx of 200 has moved 128 px.
                float t = interpolator.getInterpolation((float) passed / duration);
                currX = startX + Math.round(t * dx);
                currY = startY + Math.round(t * dy);
            }
            // It also returns true on the step that finishes, so the caller applies the final
            // position; the next call returns false.
            return true;
        }

        public void forceFinished(boolean finished) {
            // Setting true stops the scroll with currX and currY left where they are.
            this.finished = finished;
        }

        public int getCurrX() {
            return currX;
        }

        public int getCurrY() {
            return currY;
        }
    }
}
