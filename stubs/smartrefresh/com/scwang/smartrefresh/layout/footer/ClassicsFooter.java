// Stand-in for SmartRefreshLayout 1.0.x's footer.ClassicsFooter: an arrow, a progress mark and a
// text that tell the load-more state. The fields keep the obfuscated names the app's subclass
// uses: h = title text, i = arrow, j = progress, r = how long (ms) the result stays shown.
// a(int) = setArrowResource, a(float) = setTextSizeTitle (dp), b(int) = setAccentColor.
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
    protected TextView h;
    protected ImageView i;
    protected ImageView j;
    protected int r = 500;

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
        h = new TextView(context);
        h.setTextColor(Color.DKGRAY);
        h.setText("上拉加载更多");
        i = new ImageView(context);
        j = new ImageView(context);
        j.setImageDrawable(new ColorDrawable(Color.GRAY));
        j.setVisibility(GONE);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.addRule(CENTER_IN_PARENT);
        addView(h, textLp);
        addView(i, new LayoutParams(size, size));
        addView(j, new LayoutParams(size, size));
    }

    /** setArrowResource. */
    public ClassicsFooter a(int resId) {
        i.setImageResource(resId);
        return this;
    }

    /** setTextSizeTitle, in dp. */
    public ClassicsFooter a(float size) {
        h.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    /** setAccentColor. */
    public ClassicsFooter b(int color) {
        h.setTextColor(color);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        h.setText(success ? "加载完成" : "加载失败");
        j.setVisibility(GONE);
        return r;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullToUpLoad:
                h.setText("上拉加载更多");
                i.setVisibility(VISIBLE);
                j.setVisibility(GONE);
                break;
            case ReleaseToLoad:
                h.setText("释放立即加载");
                break;
            case Loading:
                h.setText("正在加载...");
                i.setVisibility(GONE);
                j.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
