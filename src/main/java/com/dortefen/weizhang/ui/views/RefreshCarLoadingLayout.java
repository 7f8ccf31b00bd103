package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of the home car area's pull refresh: shows the pull hint, the running refresh and the
 * completion text.
 */
public class RefreshCarLoadingLayout extends LinearLayout {

    private final TextView stateText;

    public RefreshCarLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        stateText = new TextView(context);
        addView(stateText);
        reset();
    }

    public void reset() {
        stateText.setText("下拉刷新违章");
    }

    public void startRefreshing() {
        stateText.setText("正在更新…");
    }

    public void complete(String text) {
        stateText.setText(text);
    }
}
