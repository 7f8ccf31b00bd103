// Stand-in for ParallaxBackLayout's ParallaxHelper as the decompiled callers name its second
// obfuscated copy (b, written b_2): b(activity) = enableParallaxBack,
// a(activity) = disableParallaxBack, a(activity, create) = getParallaxBackLayout.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

public class b_2 {
    public static void b(Activity activity) {
        ParallaxHelper.enableParallaxBack(activity);
    }

    public static void a(Activity activity) {
        ParallaxHelper.disableParallaxBack(activity);
    }

    public static ParallaxBackLayout a(Activity activity, boolean create) {
        return ParallaxHelper.getParallaxBackLayout(activity, create);
    }
}
