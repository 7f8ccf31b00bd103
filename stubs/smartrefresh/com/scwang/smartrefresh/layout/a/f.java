// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshFooter (obfuscated name a.f).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface f {
    View getView();

    /** onFinish: loading ended; returns how long (ms) the finished footer stays shown. */
    int a(j layout, boolean success);

    /** onStateChanged. */
    void a(j layout, RefreshState oldState, RefreshState newState);
}
