package com.jalledex.view.widget.refreshlayout;

/**
 * Load-more callback for setOnQuametoLoadmoreListener; receives the layout raising the event.
 */
public interface OnLoadmoreListener {

    void onLoadMore(QuametoRefreshLayout refreshlayout);
}
