/*
 * Turns raw touch events into drag start, move and release callbacks, with fling detection. A host
 * calls interceptTouch from its intercept hook and handleTouch from its touch hook. The two share
 * the dragging flag and start point, so a drag started in interceptTouch continues in handleTouch
 * without a second start callback. A VelocityTracker collects samples from the down event and is
 * recycled when each gesture ends.
 */
package com.bj58.android.buycar.views.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 纵向拖动识别：按下点落在顶部区域内、头部展开时上滑、或页面同意时，超过 touchSlop 的纵向拖动被拦截，
 * 之后的移动与抬起交给 SwipeGestureListener。reverse 为 true 表示头部当前展开。
 */
public class SwipeGestureDetector {

    public interface SwipeGestureListener {
        void onDragStart(float slide);

        void onDragMove(float finalSlide, float slide);

        void onDragRelease(boolean isFling, float velocity);

        boolean canStartDrag(MotionEvent event);
    }

    private final SwipeGestureListener listener;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float startX;
    private float startY;
    private float lastY;
    private boolean dragging;
    /**
     * Starts true, so upward drags may start anywhere until setReverse(false) is called.
     */
    private boolean reverse = true;

    public SwipeGestureDetector(Context context, SwipeGestureListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public float getStartY() {
        return startY;
    }

    public float getLastY() {
        return lastY;
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Clears the drag state and the velocity samples so nothing carries over from an earlier
     * gesture.
     */
    private void down(MotionEvent ev) {
        startX = ev.getX();
        startY = lastY = ev.getY();
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        track(ev);
    }

    /**
     * @param region 顶部区域的高度（头部加标签栏）
     */
    public boolean interceptTouch(MotionEvent ev, int region) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                float dy = ev.getY() - startY;
                // Needs a mainly vertical move beyond slop; canStartDrag is asked only when both
                // the region check and the reverse check fail.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - startX)
                        && (startY < region || (reverse && dy < 0) || listener.canStartDrag(ev))) {
                    dragging = true;
                    // lastY restarts here so that the first move reports only motion after the
                    // start.
                    lastY = ev.getY();
                    listener.onDragStart(dy);
                }
                return dragging;
            default:
                return dragging;
        }
    }

    public boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                if (!dragging) {
                    // Here any vertical move beyond slop starts a drag, with no horizontal or
                    // region check; this covers touches that no child took.
                    dragging = Math.abs(ev.getY() - startY) > touchSlop;
                    if (dragging) {
                        listener.onDragStart(ev.getY() - startY);
                    }
                }
                if (dragging) {
                    // Example: start 100, last 130 and current 140 give a finalSlide of 40 and a
                    // slide of 10.
                    float slide = ev.getY() - lastY;
                    lastY = ev.getY();
                    listener.onDragMove(ev.getY() - startY, slide);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                track(ev);
                if (dragging) {
                    // Velocity is in pixels per second, capped at the system maximum, and positive
                    // means downward; a release counts as a fling only above the system minimum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    listener.onDragRelease(Math.abs(velocity) > minFlingVelocity, velocity);
                }
                dragging = false;
                // Recycled on every up or cancel, so the next down obtains a new tracker.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }
}
