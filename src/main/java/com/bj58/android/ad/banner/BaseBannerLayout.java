/*
 * Keeps a FrameLayout's height tied to its width by a width-to-height ratio. The ratio comes from
 * the AdBanner ratio attribute, defaults to 4.93, and can be changed at runtime through setRatio.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bj58.android.ad.R;

/**
 * description: 高度有比例关系的自定义布局
 */
public class BaseBannerLayout extends FrameLayout {

    private float ratio = 4.93f;// 自定义图片高度比列系数

    public BaseBannerLayout(Context context) {
        this(context, null);
    }

    public BaseBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdBanner, 0, 0);

        try {
            // Read values from the "a" TypedArray
            ratio = a.getFloat(R.styleable.AdBanner_ratio, 4.93f);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the attribute
            // throws.
            a.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // A ratio of zero or below leaves the parent's height spec untouched, which turns the
        // fixed proportion off. Example: width 1080 with ratio 4.93 gives 1080 / 4.93 ≈ 219.06,
        // truncated to an exact height of 219 px.
        if (ratio > 0) {
            int heightSize = (int) (widthSize / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
        // requestLayout makes onMeasure run again with the new ratio; invalidate alone would only
        // redraw at the old size.
        requestLayout();
    }
}
