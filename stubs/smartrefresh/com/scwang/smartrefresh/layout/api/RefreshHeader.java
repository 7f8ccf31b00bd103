// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshHeader, with the methods the app's headers
// implement.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** The header was laid out with this height. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** The user pulls; percent = offset / height. */
    void onPullingDown(float percent, int offset, int height, int extendHeight);

    /** The header goes back after the user let go. */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /** Refreshing starts. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** The user let go past the height. */
    void onRefreshReleased(RefreshLayout layout, int height, int extendHeight);

    /** Refreshing ended; returns how long (ms) the finished header stays shown. */
    int onFinish(RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
