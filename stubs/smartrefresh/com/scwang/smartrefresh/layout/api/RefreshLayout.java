// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshLayout. The library is not served.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
