package com.dortefen.wbche.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The home panel's page dots: the app's CirclePageIndicator in the panel's colours.
 */
public class CirclePageIndicator extends com.dortefen.weizhang.ui.views.CirclePageIndicator {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#00c0a5"));
        strokePaint.setColor(Color.parseColor("#cccccc"));
    }
}
