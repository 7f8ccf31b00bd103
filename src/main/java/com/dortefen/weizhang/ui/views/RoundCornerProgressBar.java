/*
 * Progress bar that takes a float max and progress and stores them as hundredths, so two decimal
 * places survive.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆角ProgressBar
 */
public class RoundCornerProgressBar extends ProgressBar {

    public RoundCornerProgressBar(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerProgressBar(final Context context,
            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setX100Max(final float max) {
        // Fractions beyond hundredths are truncated; for example, 3.456 becomes 345.
        setMax((int) (max * 100));
    }

    public void setX100Progress(final float progress) {
        // Uses the same scale as setX100Max, so progress and max stay comparable.
        setProgress((int) (progress * 100));
    }
}
