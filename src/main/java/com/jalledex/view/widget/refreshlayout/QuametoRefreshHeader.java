/*
 * Classic pull-to-refresh header with the last-refresh time turned off; each of its two
 * constructors runs the superclass setup first and then initHeader.
 */
package com.jalledex.view.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class QuametoRefreshHeader extends ClassicsHeader {

    public QuametoRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public QuametoRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeader();
    }

    private void initHeader() {
        setEnableLastTime(false);
    }

}
