// Stand-in for SmartRefreshLayout 1.0.x's listener.OnLoadmoreListener (obfuscated name c.a, which
// the decompiled callers write a_2; onLoadmore is a).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface a_2 {
    void a(RefreshLayout refreshLayout);
}
