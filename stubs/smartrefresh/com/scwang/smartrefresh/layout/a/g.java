// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshHeader (obfuscated name a.g), with the
// obfuscated method names the app's headers implement.
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface g {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** onInitialized: the header was laid out with this height. */
    void a(i kernel, int height, int extendHeight);

    /** onHorizontalDrag. */
    void a(float percentX, int offsetX, int offsetMax);

    /** onPullingDown: the user pulls; percent = offset / height. */
    void a(float percent, int offset, int height, int extendHeight);

    /** onReleasing: the header goes back after the user let go. */
    void b(float percent, int offset, int height, int extendHeight);

    /** onStartAnimator: refreshing starts. */
    void a(j layout, int height, int extendHeight);

    /** onRefreshReleased: the user let go past the height. */
    void b(j layout, int height, int extendHeight);

    /** onFinish: refreshing ended; returns how long (ms) the finished header stays shown. */
    int a(j layout, boolean success);

    /** isSupportHorizontalDrag. */
    boolean a();

    /** onStateChanged. */
    void a(j layout, RefreshState oldState, RefreshState newState);
}
