/*
 * A ListView that lets several scroll listeners watch it at once. Each constructor registers the
 * view itself as the single platform scroll listener. Every onScroll and onScrollStateChanged call
 * is then relayed to each listener added through setOnScrollListener, in the order they were
 * added.
 */
package com.dortefen.wbche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MoreScrollListView extends ListView implements AbsListView.OnScrollListener {

    private List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();

    public MoreScrollListView(Context context) {
        super(context);
        initListener();
    }

    public MoreScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public MoreScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    private void initListener() {
        // This calls the superclass method directly, because the overridden setOnScrollListener
        // only adds to the list.
        super.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        for (OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        for (OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Null and repeated listeners are ignored. Added listeners stay registered for the life of
        // the view, since nothing removes them.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }
}
