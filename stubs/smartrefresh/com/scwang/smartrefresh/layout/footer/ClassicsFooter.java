// Stand-in for SmartRefreshLayout 1.0.x's footer.ClassicsFooter: an arrow, a progress mark and a
// text that tell the load-more state. mFinishDuration is how long (ms) the result stays shown;
// setTextSizeTitle takes dp.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsFooter extends RelativeLayout implements RefreshFooter {
    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected int mFinishDuration = 500;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = DensityUtil.dp2px(16);
        setPadding(0, pad, 0, pad);
        int size = DensityUtil.dp2px(20);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.DKGRAY);
        mTitleText.setText("上拉加载更多");
        // The arrow stays blank until setArrowResource is called, whereas the library's footer
        // draws a default arrow.
        mArrowView = new ImageView(context);
        mProgressView = new ImageView(context);
        // A still gray square, not the library's spinning progress image.
        mProgressView.setImageDrawable(new ColorDrawable(Color.GRAY));
        mProgressView.setVisibility(GONE);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.addRule(CENTER_IN_PARENT);
        addView(mTitleText, textLp);
        // With no position rules, both images sit at the top-left corner rather than beside the
        // title as in the library.
        addView(mArrowView, new LayoutParams(size, size));
        addView(mProgressView, new LayoutParams(size, size));
    }

    public ClassicsFooter setArrowResource(int resId) {
        mArrowView.setImageResource(resId);
        return this;
    }

    /** size is in dp. */
    public ClassicsFooter setTextSizeTitle(float size) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public ClassicsFooter setAccentColor(int color) {
        mTitleText.setTextColor(color);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mTitleText.setText(success ? "加载完成" : "加载失败");
        mProgressView.setVisibility(GONE);
        return mFinishDuration;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullToUpLoad:
                mTitleText.setText("上拉加载更多");
                mArrowView.setVisibility(VISIBLE);
                mProgressView.setVisibility(GONE);
                break;
            case ReleaseToLoad:
                mTitleText.setText("释放立即加载");
                break;
            case Loading:
                mTitleText.setText("正在加载...");
                mArrowView.setVisibility(GONE);
                mProgressView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
