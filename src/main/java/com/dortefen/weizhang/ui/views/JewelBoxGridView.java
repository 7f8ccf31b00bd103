/*
 * Grid view that measures to the full height of all its rows instead of scrolling within itself.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 百宝箱gridview
 *
 */
public class JewelBoxGridView extends GridView {

    public JewelBoxGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JewelBoxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JewelBoxGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits, so with
        // AT_MOST the grid grows to its content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
