// Stand-in for SmartRefreshLayout 1.0.x's listener.OnRefreshListener (obfuscated name c.c;
// onRefresh is a_).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface c {
    void a_(RefreshLayout refreshLayout);
}
