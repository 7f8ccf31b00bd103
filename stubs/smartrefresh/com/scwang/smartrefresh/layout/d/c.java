// Stand-in for SmartRefreshLayout 1.0.x's util.DensityUtil (obfuscated name d.c).
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

public class c {
    /** dp2px. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
