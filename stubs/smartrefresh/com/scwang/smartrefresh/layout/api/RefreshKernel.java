// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshKernel: what a header is given when it is
// laid out.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
