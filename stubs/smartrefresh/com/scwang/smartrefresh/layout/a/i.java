// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshKernel (obfuscated name a.i): what a header
// is given when it is laid out.
package com.scwang.smartrefresh.layout.a;

public interface i {
}
