/*
 * Handles its own touches. A gesture is tracked only if it starts while the view is scrolled to
 * the top, and each downward move is then measured from the touch-down point. A downward pull is
 * consumed here and passed to the move listener. Crossing pullDistance fires the refresh listener
 * once per gesture, and lifting or cancelling reports the outcome to the stop listener. Upward
 * moves, and gestures that start below the top, go to ScrollView as usual.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view with a pull down at its top: the pull is reported while it moves, once when it
 * passes the pull distance, and on release as direction 1 (far enough, refresh) or -1 (cancel).
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollStopListener {
        void onStop(int direction);
    }

    public interface OnScrollMoveListener {
        void onMove(int distance);
    }

    public interface OnScrollRefreshListener {
        void onRefresh();
    }

    private int pullDistance;
    private OnScrollStopListener stopListener;
    private OnScrollMoveListener moveListener;
    private OnScrollRefreshListener refreshListener;
    /**
     * The y of the touch-down when the gesture began at the top, or -1 while the current gesture
     * is not tracked.
     */
    private float downY = -1;
    /**
     * Set once the pull reaches pullDistance in this gesture. It keeps onRefresh to a single call
     * and decides what onStop reports.
     */
    private boolean passed;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDistance(int distance) {
        pullDistance = distance;
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        stopListener = listener;
    }

    public void setOnScrollMoveListener(OnScrollMoveListener listener) {
        moveListener = listener;
    }

    public void setOnScrollRefreshListener(OnScrollRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // passed is cleared on every down, so each gesture starts unpassed.
                downY = getScrollY() == 0 ? event.getY() : -1;
                passed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a finger below its starting point counts. A move back above that point
                // falls through to normal scrolling.
                if (downY >= 0 && event.getY() > downY) {
                    int distance = (int) (event.getY() - downY);
                    if (moveListener != null) {
                        moveListener.onMove(distance);
                    }
                    if (!passed && distance >= pullDistance) {
                        passed = true;
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    // Returning true here keeps ScrollView from scrolling for the move. For
                    // example, with pullDistance 150, a 160 px pull calls onMove(160) and, the
                    // first time, onRefresh.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No stop is reported when the finger ends at or above where it started, even if
                // the pull had passed the distance earlier.
                if (downY >= 0 && stopListener != null && event.getY() > downY) {
                    stopListener.onStop(passed ? 1 : -1);
                }
                // Resets tracking so the next gesture must again begin at the top.
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
