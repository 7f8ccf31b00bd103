/*
 * Single-method callback through which a page says whether the host may handle a given touch.
 */
package com.bj58.android.buycar.views.swipe;

import android.view.MotionEvent;

/**
 * 页面告诉宿主：这次触摸是否可以交给宿主的拖动处理（例如列表已在顶部）。
 */
public interface TouchFilter {
    boolean shouldIntercept(MotionEvent event);
}
