/*
 * Lays out one child at the origin at its own measured size and slides the view's content sideways
 * by a distance taken from resources. startAnimation starts OffsetScroller over 1000 ms and
 * invalidates. Each draw then calls computeScroll, which scrolls to the scroller's current offset
 * and invalidates again while the scroller reports running. The child is taken in onFinishInflate,
 * so the view must be declared in XML with a child before it is measured or laid out.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.weizhang.R;

public class LoadingBgView extends ViewGroup {

    private OffsetScroller scroller = new OffsetScroller();

    private int moveDistance;

    private View contentView;

    public LoadingBgView(Context context) {
        super(context);
        moveDistance = getContext().getResources().getDimensionPixelOffset(
                R.dimen.loading_bg_move);
    }

    public LoadingBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        moveDistance = getContext().getResources().getDimensionPixelOffset(
                R.dimen.loading_bg_move);
    }

    public void startAnimation() {
        scroller.startScroll(0, 0, moveDistance, 0, 1000);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.isRunning()) {
            scrollTo(scroller.currentOffset(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // UNSPECIFIED lets the child be larger than this view, which leaves content to reveal when
        // scrolling by moveDistance.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                widthSize, MeasureSpec.UNSPECIFIED);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                heightSize, MeasureSpec.UNSPECIFIED);

        contentView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

    }

    class OffsetScroller {

        private boolean running = false;

        private int startOffset, targetOffset;

        private long startTime;

        private double velocity;

        /**
         * The offset grows linearly from startOffset at velocity pixels per millisecond. For a 200
         * px move over 1000 ms, velocity is 0.2, so 500 ms in the offset is 100.
         */
        public int currentOffset() {
            long currentTime = System.currentTimeMillis();
            long deltaTime = currentTime - startTime;
            int distance = startOffset + (int)(velocity * deltaTime);
            if ((velocity < 0 && distance < targetOffset)
                    || (velocity > 0 && distance > targetOffset)) {
                deltaTime = (long)((distance - targetOffset) / velocity);
                distance += startOffset;
                startTime = currentTime - deltaTime;
            }
            return distance;
        }

        public void startScroll(int x, int y, int dx, int dy, int duration) {
            running = true;
            targetOffset = x + dx;
            startOffset = x;
            startTime = System.currentTimeMillis();
            // Dividing as double keeps the fraction; integer division would make any move shorter
            // than the duration zero.
            velocity = dx / (double)duration;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
