package com.dortefen.weizhang.ui.views.listview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * The stretchy area PagingListView adds above (header) or below (footer) its rows. Its height is
 * the visible delta the list drags open; its paging content is the layout set by setContentView.
 * Reaching the content's height (the paging delta) makes a release load.
 */
public class PagingListStateView extends FrameLayout {
    public enum Status {
        NORMAL, READY, LOADING, ERROR, DISABLED, HIDDEN
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(PagingListStateView view, Status status);
    }

    private Status status = Status.NORMAL;
    private int visibleDeltaHeight;
    /** Height kept open while loading; the paging content's height. */
    int loadingHeight;
    private final int gravity;
    private OnStatusChangeListener listener;

    PagingListStateView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        loadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (view.getMeasuredHeight() > 0) {
            loadingHeight = view.getMeasuredHeight();
        }
    }

    public int getPagingDeltaHeight() {
        return loadingHeight;
    }

    public int getVisibleDeltaHeight() {
        return visibleDeltaHeight;
    }

    public void setVisibleDeltaHeight(int height) {
        visibleDeltaHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = visibleDeltaHeight;
        setLayoutParams(lp);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        if (this.status == status) {
            return;
        }
        this.status = status;
        setVisibility(status == Status.HIDDEN ? GONE : VISIBLE);
        if (status == Status.DISABLED || status == Status.HIDDEN) {
            setVisibleDeltaHeight(0);
        }
        if (listener != null) {
            listener.onStatusChanged(this, status);
        }
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }
}
