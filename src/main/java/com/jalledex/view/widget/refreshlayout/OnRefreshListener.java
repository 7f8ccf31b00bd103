package com.jalledex.view.widget.refreshlayout;

/**
 * Refresh callback for setOnQuametoRefreshListener; receives the layout raising the event.
 */
public interface OnRefreshListener {

    void onRefresh(QuametoRefreshLayout refreshlayout);
}
