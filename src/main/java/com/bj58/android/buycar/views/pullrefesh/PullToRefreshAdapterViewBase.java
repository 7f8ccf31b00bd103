/*
 * Adds AbsListView edge checks to PullToRefreshBase and forwards adapter and item-click setup to
 * the inner view.
 */
package com.bj58.android.buycar.views.pullrefesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 以 AbsListView 为内容的刷新容器：列表首项完整可见时可下拉，末项完整可见时可上拉。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        // An empty list is ready in both directions, so pulling works with no rows.
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // Ready only when row 0 is on screen and its top has not slid above the top padding.
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        int count = view.getCount();
        if (count == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // Ready only when the last row is on screen and its bottom sits inside the bottom padding
        // line.
        return view.getLastVisiblePosition() >= count - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
