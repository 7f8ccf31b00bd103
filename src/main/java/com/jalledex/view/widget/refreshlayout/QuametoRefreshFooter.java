package com.jalledex.view.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalledex.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * Footer that rebuilds its child layout once the superclass constructor has created its views.
 */
public class QuametoRefreshFooter extends ClassicsFooter {
    public QuametoRefreshFooter(Context context) {
        super(context);
        initFooter();
    }

    public QuametoRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public QuametoRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter();
    }

    /**
     * Runs in every constructor. It must come after the superclass setup because initFooterLayout
     * moves views mArrowView, mProgressView and mTitleText.
     */
    private void initFooter() {
        mFinishDuration = 0;
        setArrowResource(R.drawable.jxedtbaseui_load_more_arrow);
        initFooterLayout();
        setBackgroundResource(android.R.color.transparent);
        setTextSizeTitle(14.0F);
        setAccentColor(getContext().getResources().getColor(R.color.jxedtbaseui_refresh_load_text_color));
    }

    //更改箭头和文字位置
    private void initFooterLayout() {
        // A view can have only one parent, so the footer's children are removed before mArrowView,
        // mProgressView and mTitleText go into the new layout.
        removeAllViews();
        RelativeLayout layout = new RelativeLayout(getContext());
        int arrowWidth = getResources().getDimensionPixelOffset(R.dimen.jxedtbaseui_refresh_load_arrow_w);
        int arrowHeight = getResources().getDimensionPixelOffset(R.dimen.jxedtbaseui_refresh_load_arrow_h);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.jxedtbaseui_refresh_load_arrow_left_margin);
        // mArrowView and mProgressView share one LayoutParams with no rules, so both sit at the
        // same top-left spot, sized arrowWidth by arrowHeight.
        layout.addView(mArrowView, layoutParams);
        layout.addView(mProgressView, layoutParams);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // mTitleText starts just past that spot: with a 20px arrow width and an 8px margin,
        // leftMargin is 28px.
        textParams.leftMargin = layoutParams.rightMargin + arrowWidth;
        layout.addView(mTitleText, textParams);

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(layout, viewParams);
    }
}
