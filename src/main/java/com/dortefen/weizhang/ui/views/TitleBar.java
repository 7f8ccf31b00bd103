package com.dortefen.weizhang.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dortefen.weizhang.R;

/**
 * A title bar a screen puts into a container of its own layout (the older sign-in detail screen):
 * a CommonTitleView added to the container, reporting its clicks to the listener.
 */
public class TitleBar {
    private final CommonTitleView titleView;

    public TitleBar(Activity activity, ViewGroup container) {
        titleView = (CommonTitleView) LayoutInflater.from(activity).inflate(R.layout.account_title_bar, container, false);
        container.addView(titleView);
    }

    public void setListener(CommonTitleView.OnTitleClickListener listener) {
        titleView.setOnTitleClickListener(listener);
    }
}
