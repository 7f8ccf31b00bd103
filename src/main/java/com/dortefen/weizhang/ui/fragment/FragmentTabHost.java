package com.dortefen.weizhang.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's tab host: support-v4's FragmentTabHost, which shows one fragment a tab in the
 * tab content container.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {
    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
