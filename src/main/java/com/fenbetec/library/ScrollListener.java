/*
 * Callback for a ScrollableView whose scrolling has stopped.
 */
package com.fenbetec.library;

public interface ScrollListener {

    /**
     * 一次触摸后的滚动停下来了
     */
    void onScrollFinished(ScrollableView view);
}
