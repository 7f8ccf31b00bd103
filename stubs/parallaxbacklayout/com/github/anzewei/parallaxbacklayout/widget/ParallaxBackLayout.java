// Stand-in for ParallaxBackLayout's widget.ParallaxBackLayout: wraps the activity's window
// content; a swipe to the right from the left edge (or from anywhere, edge mode 0) slides the
// content along and, released past a third of the width, finishes the activity. The slide
// callback hears the drag state (0 idle, 1 dragging, 2 settling) and the progress.
// The stand-in slides the same way for every layout type.
package com.github.anzewei.parallaxbacklayout.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ParallaxBackLayout extends FrameLayout {
    private static final int EDGE_MODE_FULL = 0;
    private static final int EDGE_MODE_DEFAULT = 1;

    public interface ParallaxSlideCallback {
        void onStateChanged(int state);

        void onPositionChanged(float progress);
    }

    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private int edgeMode = EDGE_MODE_DEFAULT;
    private int layoutType;
    private ParallaxSlideCallback callback;
    private float downX, downY;
    private boolean dragging;

    public ParallaxBackLayout(Activity activity) {
        super(activity);
    }

    public void attachToActivity(Activity target) {
        activity = target;
        ViewGroup decor = (ViewGroup) target.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, 0);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Only the type is stored; the transform argument is ignored.
     */
    public void setLayoutType(int type, Object transform) {
        layoutType = type;
    }

    public void setEdgeMode(int mode) {
        edgeMode = mode;
    }

    public void setSlideCallback(ParallaxSlideCallback slideCallback) {
        callback = slideCallback;
    }

    private void state(int state) {
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float edge = 20 * getResources().getDisplayMetrics().density;
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if ((edgeMode == EDGE_MODE_FULL || downX <= edge) && dx > slop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    state(1);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                if (callback != null) {
                    callback.onPositionChanged(getWidth() > 0 ? dx / getWidth() : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                state(2);
                // Past a third of the width the activity finishes at once, and short of it the
                // content snaps straight back, so settling and idle are reported back to back,
                // unlike the library, which animates the content to its end place before it
                // reports idle.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    activity.finish();
                } else {
                    content.setTranslationX(0);
                }
                state(0);
                return true;
            default:
                return true;
        }
    }
}
