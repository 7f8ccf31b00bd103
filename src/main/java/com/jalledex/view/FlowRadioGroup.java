/*
 * RadioGroup that places its visible children in rows, left to right, and starts a new row when
 * the next child would pass the available width. onMeasure counts rows the same way to get its
 * height, and onLayout positions each child. Both take the row height from the current child, so
 * the rows assume children of equal height.
 */
package com.jalledex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * Desc：子控件按行排列、超出宽度自动换行的RadioGroup
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int parentWidth = r - l;
        int x = 0;
        int line = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            // With a width of 300 and children 100 wide with 10 px side margins, the right edges
            // are 110 and 230; then 350 passes 300, so the third child wraps to right 110 on row
            // 1.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int right = x + lp.leftMargin + width;
            int bottom = line * (lp.topMargin + height + lp.bottomMargin) + lp.topMargin + height;
            if (right > parentWidth) {
                right = lp.leftMargin + width;
                line++;
                bottom = line * (lp.topMargin + height + lp.bottomMargin) + lp.topMargin + height;
            }
            view.layout(right - width, bottom - height, right, bottom);
            x = right + lp.rightMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int width = 0;
        int height = 0;
        int line = 0;
        int parentWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            // A zero spec is UNSPECIFIED, so each child reports its natural size.
            view.measure(0, 0);

            RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) view.getLayoutParams();
            int childWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            width += childWidth;
            height = line * childHeight + childHeight;

            // With 300 available and children 120 wide including margins, the sums run 120, 240,
            // then 360 wraps; width restarts at 120 and height becomes two child heights.
            if (width > widthSpecMode) {
                line++;
                height = line * childHeight + childHeight;
                width = childWidth;
            }
        }
        parentWidth = widthSpecMode;
        setMeasuredDimension(parentWidth, height);
    }
}
