// Stand-in for SmartRefreshLayout 1.0.x's listener.OnRefreshLoadmoreListener (obfuscated name c.d).
package com.scwang.smartrefresh.layout.c;

public interface d extends a_2, c {
}
