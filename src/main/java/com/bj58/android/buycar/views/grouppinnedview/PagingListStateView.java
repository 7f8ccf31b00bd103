/*
 * Collapsible header or footer for a paging list. Its height is set from outside through
 * setVisibleDeltaHeight, while its content is always measured at full size. A status change
 * updates the hint, requests a layout and notifies one listener. Subclasses supply only the hint
 * text for each status.
 */
package com.bj58.android.buycar.views.grouppinnedview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * PagingListView 头部与底部的分页视图。可见高度随拖动变化（0 为收起），达到 getPagingDeltaHeight 即可触发；
 * 状态变化时更新提示文字并通知监听。没有设置内容布局时用一行文字作内容。
 */
public abstract class PagingListStateView extends FrameLayout {

    public enum Status {
        NORMAL, READY, LOADING, ERROR, DISABLED, HIDDEN
    }

    public interface StatusChangeListener {
        void onStatusChanged(PagingListStateView view, Status status);
    }

    /**
     * 内容完全展开时的高度。
     */
    public int measuredHeight;

    private Status status = Status.NORMAL;
    /**
     * The currently exposed height in pixels; never negative.
     */
    private int visibleDeltaHeight;
    private View contentView;
    private TextView hintView;
    private StatusChangeListener statusChangeListener;

    public PagingListStateView(Context context) {
        super(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        hintView.setPadding(0, padding, 0, padding);
        setContentView(hintView);
        updateHint();
    }

    /**
     * 各状态的提示文字。
     */
    protected abstract String hintFor(Status status);

    public void setContentView(View view) {
        removeAllViews();
        contentView = view;
        // Content that is not a TextView turns off hint updates, while a TextView passed here
        // receives them in place of the default one.
        hintView = view instanceof TextView ? (TextView) view : null;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                this instanceof PagingListHeaderView ? Gravity.BOTTOM : Gravity.TOP));
        updateHint();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // Setting the current status again does nothing, not even notify the listener.
        if (this.status == status) {
            return;
        }
        this.status = status;
        updateHint();
        requestLayout();
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(this, status);
        }
    }

    private void updateHint() {
        if (hintView != null) {
            hintView.setText(hintFor(status));
        }
    }

    public void setOnStatusChangeListener(StatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public int getVisibleDeltaHeight() {
        return visibleDeltaHeight;
    }

    public void setVisibleDeltaHeight(int height) {
        // A negative drag distance clamps to 0.
        visibleDeltaHeight = Math.max(0, height);
        requestLayout();
    }

    /**
     * 拉到内容完整露出即达到触发高度。
     */
    public int getPagingDeltaHeight() {
        return measuredHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content gets the full width and its natural height, however much of it is exposed.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measuredHeight = contentView.getMeasuredHeight();
        // Example: content 120 tall with a delta of 50 gives a view 50 tall that shows part of the
        // content; DISABLED or HIDDEN force 0 whatever the delta.
        int height = (status == Status.HIDDEN || status == Status.DISABLED) ? 0 : visibleDeltaHeight;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
