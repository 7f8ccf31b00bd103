/*
 * A GridView that measures itself tall enough to show every row instead of scrolling, so it can
 * sit inside another scrolling container.
 */
package com.dortefen.wbche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DisplayChildGridView extends GridView {
    public DisplayChildGridView(Context context) {
        super(context);
    }

    public DisplayChildGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayChildGridView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit of Integer.MAX_VALUE >> 2 lets the grid take the full height of its
        // children. The shift keeps the size within the bits a MeasureSpec can hold, because its
        // top two bits carry the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
