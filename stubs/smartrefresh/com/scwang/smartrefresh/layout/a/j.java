// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshLayout, under the obfuscated name the
// callers use (com.scwang.smartrefresh.layout.a.j). The library is not served.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
