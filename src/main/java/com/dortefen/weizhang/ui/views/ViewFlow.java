/*
 * Shows one adapter view at a time and swaps it on horizontal drags. setSelection rebuilds the
 * single child from the adapter, then updates the indicator and the switch listener. The touch
 * methods share downX, set when the finger goes down, so a drag's dx is measured from that point.
 * The intercept test passes a drag over 20 px to onTouchEvent, which reports progress while moving
 * and decides on release whether to switch.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Horizontal flow that shows one adapter item at a time; a drag reports its offset to the scroll
 * listener and a drag past a third of the width switches to the next or previous item.
 */
public class ViewFlow extends FrameLayout {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public interface OnScrollListener {
        void onScroll(float offset, int position);
    }

    private BaseAdapter adapter;
    private int selection;
    private int itemCount;
    private View selectedView;
    private CircleFlowIndicator indicator;
    private ViewSwitchListener switchListener;
    private OnScrollListener scrollListener;
    /**
     * X of the last down event; both touch methods write it, because a down reaches onTouchEvent
     * only when no child takes it.
     */
    private float downX;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Count of real items for the indicator; positions are taken modulo it, so with 3 items
     * position 7 lights dot 1, and a count of 0 keeps the indicator at 0.
     */
    public void setItemCount(int count) {
        itemCount = count;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Rebuilds the view for the kept selection, so a selection set before the adapter is not
        // lost.
        setSelection(selection);
    }

    public void setSelection(int position) {
        selection = position;
        // The old view goes first, so an empty or missing adapter leaves the flow empty with
        // selectedView null.
        removeAllViews();
        selectedView = null;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // No convert view is passed, so a fresh view is made on each switch.
        selectedView = adapter.getView(position, null, this);
        addView(selectedView);
        if (indicator != null) {
            indicator.setCurrent(itemCount == 0 ? 0 : position % itemCount, itemCount);
        }
        if (switchListener != null) {
            // The listener hears every setSelection, including the one made by setAdapter.
            switchListener.onSwitched(selectedView, position);
        }
    }

    public int getSelectedItemPosition() {
        return selection;
    }

    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Takes the gesture from children only once a move is more than 20 px sideways from the
        // down point; taps and small moves stay with the child.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch from the previous down; on ACTION_DOWN it is unused and downX
        // is reset.
        float dx = event.getX() - downX;
        // A width of at least 1 keeps the division finite before layout.
        int width = Math.max(getWidth(), 1);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null) {
                    // The offset is the drag as a fraction of the width, capped at 1: a 150 px
                    // drag left on a 600 px view reports 0.25 with position selection + 1, the
                    // item being dragged in.
                    scrollListener.onScroll(Math.min(1f, Math.abs(dx) / width), dx < 0 ? selection + 1 : selection - 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A switch needs a drag of over a third of the width (over 200 px on 600 px,
                // integer division); a rightward drag at position 0 never switches, since there is
                // no previous item.
                if (Math.abs(dx) > width / 3 && !(dx > 0 && selection == 0)) {
                    setSelection(dx < 0 ? selection + 1 : selection - 1);
                }
                if (scrollListener != null) {
                    // Offset 0 at the current selection tells the listener the drag is over,
                    // whether or not it switched.
                    scrollListener.onScroll(0f, selection);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
