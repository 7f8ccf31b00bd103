/*
 * Vertical pull container around exactly one child; it opens by scrolling itself so the child
 * moves down. Touch drags change scrollY by the finger's movement, clamped to scrollRange, which
 * setMoveHeightMax sets to -moveHeightMax (open) through 0 (closed). On release the view snaps
 * open or closed depending on whether it passed half of moveHeightMax. The snap is animated by a
 * Scroller that computeScroll follows. Progress and the end of each gesture go to an optional
 * OnMoveCallBackListener.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dortefen.android.lib.commons.Logger;

public class ScrollVerticalLayout extends ViewGroup {

    private static final String LOG_TAG = "ScrollVerticalLayout";

    /**
     * Quintic ease-out, f(t) = (t-1)^5 + 1: it moves fast at first and slows near the end; at t =
     * 0.5 it returns 0.96875.
     */
    private final static Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };

    public interface OnMoveCallBackListener {
        public void onMoveProgress(float percent);

        public void onMoveEnd();
    }

    private View mContentView;
    protected Scroller scroller;
    private VelocityTracker velocityTracker;

    private int minFlingVelocity;// 最小fling速度
    private int maxFlingVelocity;// 最大fling速度
    protected int touchSlop;// 拖动最小距离(判断滑动还是点击)
    private float mLastMoveRaw = 0; // 最后一次滑动产生的位移

    private boolean trackVelocity = false;// 是否需要追踪滑动速度
    protected boolean dragging = false;// 是否是滑动拖拽状态

    /**
     * Allowed scrollY bounds as {min, max}; unlimited until setScrollRange or setMoveHeightMax is
     * called.
     */
    private final int[] scrollRange = { Integer.MIN_VALUE, Integer.MAX_VALUE };
    private float mLastProgress;// 最后一次拖动滑动进度
    private int mMoveDirection = 0;// 拖拽最后一次移动方位
    /**
     * Index 0 holds the y coordinate and index 1 the x, as recordTouch fills it; during a drag it
     * holds the previous move point, not the down point.
     */
    protected float[] downPoint = { 0, 0 };// ACTION_DOWN位置

    private OnMoveCallBackListener moveCallBackListener;
    /**
     * Pixel distance of the fully open position; the default of 300 does not bound scrolling until
     * setMoveHeightMax applies it to scrollRange.
     */
    private int moveHeightMax = 300;
    private boolean scrollEnabled = true;
    /**
     * View是否已经打开了
     */
    private boolean open = false;

    /**
     * 滑动后松手是否触发点击事件
     */
    private boolean allowClick = true;

    public ScrollVerticalLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
        setScrollEnabled(true);
    }

    public ScrollVerticalLayout(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init();
        setScrollEnabled(true);
    }

    /**
     * A view resting fully open or fully closed is not partial; onLayout leaves any in-between
     * position untouched.
     */
    private boolean isPartiallyOpen() {
        int offset = getScrollY();
        return offset != 0 && offset != -moveHeightMax;
    }

    private boolean handleInterceptTouch(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        // Each handled event stops a running snap animation, so the finger takes over at the
        // current offset.
        scroller.forceFinished(true);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Dragging starts on ACTION_DOWN itself, so this returns true at once and the
                // gesture goes to onTouchEvent rather than the child.
                recordTouch(event);
                if (!dragging) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares y against downPoint[0], which holds y; once past touchSlop, a drag
                // starts from this point.
                if (Math.abs(event.getY() - downPoint[0]) > touchSlop) {
                    recordTouch(event);
                    startDrag();
                }
                break;
        }
        return dragging;
    }

    private void init() {
        setFocusable(false);
        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new Scroller(getContext(), scrollInterpolator);
    }

    private void onScrollFinished(final int direction) {
        Logger.i(LOG_TAG, "onScrollFinished direction=" + direction
                + "|mOpen=" + open + "|TOP=" + mContentView.getTop()
                + "|getScrollY()=" + getScrollY());
        // Runs only from computeScroll when trackVelocity is set; a positive direction means open.
        open = direction > 0;
    }

    private void onAutoScrollFinished(final int direction) {
        Logger.i(LOG_TAG, "autoScrollFinished direction=" + direction
                + "|mOpen=" + open + "|getScrollY()=" + getScrollY());
        // A positive direction opens to -moveHeightMax and anything else closes to 0, both through
        // smoothScrollTo's 500 ms animation.
        if (direction > 0) {
            open = true;
            smoothScrollTo(-moveHeightMax);
        } else {
            open = false;
            smoothScrollTo(0);
        }
    }

    /**
     * With range {-300, 0}, -450 becomes -300 and 20 becomes 0.
     */
    private int clampScroll(final int scroll) {
        if (scroll < scrollRange[0]) {
            return scrollRange[0];
        }
        return scroll > scrollRange[1] ? scrollRange[1] : scroll;
    }

    private void notifyScrollProgress(final int x) {
        if (moveCallBackListener != null) {
            // Progress is x over (min - max); with range {-300, 0}, x = -150 gives -150 / -300 =
            // 0.5. The listener gets the absolute value, and only when it has changed.
            final float progress = (float) x / (scrollRange[0] - scrollRange[1]);
            if (mLastProgress != progress) {
                moveCallBackListener.onMoveProgress(Math.abs(progress));
                mLastProgress = progress;
            }
        }
    }

    protected void startDrag() {
        dragging = true;
        mLastMoveRaw = 0;
        mMoveDirection = 0;
        // Abort marks the scroller finished without moving the view, so the drag continues from
        // the current scrollY.
        scroller.abortAnimation();
    }

    public void scrollToOffset(final int offset) {
        scrollTo(0, clampScroll(offset));
        notifyScrollProgress(clampScroll(offset));
    }

    /**
     * @param min 向上方向滑动最大距离
     * @param max 向下方向滑动最大距离
     */
    public void setScrollRange(final int min, final int max) {
        scrollRange[0] = min;
        scrollRange[1] = max;
    }

    protected void recordTouch(final MotionEvent ev) {
        downPoint[0] = ev.getY();
        downPoint[1] = ev.getX();
    }

    public final void smoothScrollTo(final int x) {
        // The parameter is a y scroll target. Going from scrollY -180 to target -300, the scroller
        // moves -120 over 500 ms; invalidate leads to computeScroll.
        int dx = clampScroll(x) - getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), 0, dx,
                500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int offset = scroller.getCurrY();
            final int finalOffset = scroller.getFinalY();
            // A zero-distance scroll stops here without moving the view or requesting another
            // frame.
            if (scroller.getStartY() == finalOffset) {
                return;
            }
            scrollToOffset(clampScroll(offset));
            if (offset == finalOffset) {
                scroller.forceFinished(true);
                if (trackVelocity) {
                    // A negative last move reports open (1) and a positive one close (-1); zero
                    // reports nothing.
                    if (mLastMoveRaw < 0) {
                        onScrollFinished(1);
                    } else if (mLastMoveRaw > 0) {
                        onScrollFinished(-1);
                    }
                    mLastMoveRaw = 0;
                }
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int count = getChildCount();
        // Exactly one child is required because layout and measure act only on mContentView.
        if (count != 1) {
            throw new IllegalStateException(getClass().getName()
                    + " should have exactly one child");
        }
        mContentView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return handleInterceptTouch(ev);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
            final int r, final int b) {
        // The child fills the whole layout; opening is done by scrolling this view, not by moving
        // the child.
        mContentView.layout(0, 0, r - l, b - t);

        if (isPartiallyOpen()) {
            return;
        }
        // Re-clamps a resting position, for example after the range changed, while a partial
        // position is left as is.
        scrollTo(0, clampScroll(getScrollY()));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec
                .getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The child is measured EXACTLY at the spec sizes, whatever their mode.
        mContentView.measure(
                MeasureSpec.makeMeasureSpec(widthSpecSize,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSpecSize,
                        MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl,
            final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        Logger.d(LOG_TAG,
                "onTouchEvent action=" + ev.getAction()
                        + "|mScrollEnabled=" + scrollEnabled);
        if (!scrollEnabled) {
            return false;
        }
        int action = ev.getAction();
        // Before a drag is running, the event first goes through the intercept logic, which starts
        // one on ACTION_DOWN.
        if (!dragging && handleInterceptTouch(ev)) {
            return true;
        }
        if (trackVelocity) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float lastY = downPoint[0];
                    recordTouch(ev);
                    // Previous y minus new y: a finger moving down by 5 px gives -5, scrolling
                    // toward the open side. The int cast drops fractions, so a 2.7 px step scrolls
                    // 2.
                    float mdiffX = lastY - downPoint[0];

                    if (mdiffX >= 1) {
                        mMoveDirection = -1;
                    } else if (mdiffX <= -1) {
                        mMoveDirection = 1;
                    }

                    Logger.d(LOG_TAG,
                            "onTouchEvent scrollTo="
                                    + (getScrollY() + (int) (mdiffX))
                                    + "|y=" + downPoint[0] + "|delY="
                                    + mdiffX);
                    scrollToOffset(getScrollY() + (int) (mdiffX));
                    allowClick = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                allowClick = true;
                if (dragging) {
                    dragging = false;

                    // Half of moveHeightMax is the snap threshold: with 300, a scrollY of -160
                    // opens to -300 and -140 closes to 0.
                    boolean overThreshouldJudge = Math.abs(getScrollY()) >= Math
                            .abs(moveHeightMax / 2);
                    onAutoScrollFinished(overThreshouldJudge ? 1 : -1);
                }
                // onMoveEnd fires on every up or cancel, even when no drag happened.
                if (moveCallBackListener != null) {
                    moveCallBackListener.onMoveEnd();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setMoveHeightMax(int moveHeightMax) {
        this.moveHeightMax = moveHeightMax;
        // The range becomes {-max, 0}, so scrolling is limited to the open side.
        setScrollRange(-this.moveHeightMax, 0);
    }

    public void setOnMoveCallBackListener(
            OnMoveCallBackListener moveCallBackListener) {
        this.moveCallBackListener = moveCallBackListener;
    }

    public void setScrollEnabled(boolean mScrollEnabled) {
        this.scrollEnabled = mScrollEnabled;
    }

    @Override
    public boolean showContextMenuForChild(final View originalView) {
        // Asks ancestors not to intercept the current gesture while the child's context menu is
        // shown.
        requestDisallowInterceptTouchEvent(true);
        return super.showContextMenuForChild(originalView);
    }
}
