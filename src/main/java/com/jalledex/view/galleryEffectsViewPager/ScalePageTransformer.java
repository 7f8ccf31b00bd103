/*
 * Shrinks ViewPager pages as they move off centre, clamping position to [-1, 1] and mapping the
 * distance from centre linearly onto a scale between minScale and maxScale.
 */
package com.jalledex.view.galleryEffectsViewPager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public float maxScale = 1.0f;
    public float minScale = 0.85f;

    // (v - oldMin) / (oldMax - oldMin) * (newMax - newMin) + newMin

    /**
     * 保存position和scale的关系
     */
    @Override
    public void transformPage(View view, float position) {
        // scale: 1 > 0.85
        position = position < -1 ? -1 : position;
        position = position > 1 ? 1 : position;

        // position: 正变负 0 > -1
        // position: 负变正 -1 > 0
        // scale: 0.85 > 1 > 0.85
        if (position < 0) {
            // Both branches turn position into closeness to centre: -0.4 and 0.4 both become 0.6,
            // so the default scale is 0.85 + 0.6 * 0.15 = 0.94.
            position = position + 1.0f;
        } else {
            position = 1.0f - position;
        }

        final float scaleFactor = minScale + position * (maxScale - minScale) / 1.0f;
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        if (Build.VERSION.SDK_INT < 19) {
            view.getParent().requestLayout();
        }
    }
}
