// Stand-in for SmartRefreshLayout 1.0.x's listener.OnRefreshLoadmoreListener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnLoadmoreListener, OnRefreshListener {
}
