/*
 * Lets each swipe page register or remove its TouchFilter with the host, tagged with the page
 * position.
 */
package com.bj58.android.buycar.views.swipe;

/**
 * 宿主 Activity 实现，页面创建与分离时登记和移除自己。
 */
public interface SwipeListener {
    void onFragmentAttached(TouchFilter fragment, int position);

    void onFragmentDetached(TouchFilter fragment, int position);
}
