/*
 * Registers itself on the given RecyclerView when constructed, and on each scroll callback it
 * passes the first visible position and that item's view to a ScrollEventDispatcher built with the
 * same context and type.
 */
package com.jalledex.view.homeIndicator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表滚动监听, 通过ScrollEventDispatcher分发滚动状态
 */
public class IndicatorScrollListener extends RecyclerView.OnScrollListener {
    private ScrollEventDispatcher dispatcher;
    private LinearLayoutManager layoutManager;

    public IndicatorScrollListener(RecyclerView recyclerView, Context context, int type) {
        dispatcher = new ScrollEventDispatcher(context, type);
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Looked up once on the first scroll and cached; the cast requires a LinearLayoutManager
        // or a subclass of it.
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Can be null when nothing is laid out at that position; the dispatcher returns without
        // acting in that case.
        View targetView = layoutManager.findViewByPosition(firstVisiblePosition);
        dispatcher.onScrolled(firstVisiblePosition, targetView);
    }



}
