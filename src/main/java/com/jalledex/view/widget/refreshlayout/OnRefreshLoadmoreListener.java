package com.jalledex.view.widget.refreshlayout;

/**
 * Both callbacks in one object, for setOnQuametoRefreshLoadmoreListener.
 */
public interface OnRefreshLoadmoreListener extends OnLoadmoreListener,OnRefreshListener{

}
