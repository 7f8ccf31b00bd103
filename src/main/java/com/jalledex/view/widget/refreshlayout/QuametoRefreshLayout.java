package com.jalledex.view.widget.refreshlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.jalledex.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.c.d;

public class QuametoRefreshLayout extends SmartRefreshLayout {

    public QuametoRefreshLayout(Context context) {
        super(context);
        initBackground();
    }

    public QuametoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public QuametoRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuametoRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground();
    }

    private void initBackground() {
        setBackgroundResource(R.color.jxedtbaseui_refresh_layout_bg);
    }

    /**
     * Pure pass-throughs. The setOnQuameto methods below call super.a directly, so they never go
     * through these overrides.
     */
    @Override
    public SmartRefreshLayout a(com.scwang.smartrefresh.layout.c.a_2 listener) {
        return super.a(listener);
    }

    @Deprecated
    @Override
    public SmartRefreshLayout a(com.scwang.smartrefresh.layout.c.c listener) {
        return super.a(listener);
    }

    @Override
    public SmartRefreshLayout a(d listener) {
        return super.a(listener);
    }

    /**
     * The callback argument is cast to QuametoRefreshLayout, so it must be one. A null listener
     * fails when the event fires, not here.
     */
    public void setOnQuametoLoadmoreListener(final OnLoadmoreListener listener) {
        super.a(new com.scwang.smartrefresh.layout.c.a_2() {
            @Override
            public void a(RefreshLayout refreshlayout) {
                listener.onLoadMore((QuametoRefreshLayout) refreshlayout);
            }
        });
    }

    public void setOnQuametoRefreshListener(final OnRefreshListener listener) {
        super.a(new com.scwang.smartrefresh.layout.c.c() {
            @Override
            public void a_(RefreshLayout refreshlayout) {
                listener.onRefresh((QuametoRefreshLayout) refreshlayout);

            }
        });
    }

    /**
     * One object receives both events: a(...) goes to onLoadMore and a_(...) goes to onRefresh.
     */
    public void setOnQuametoRefreshLoadmoreListener(final OnRefreshLoadmoreListener listener) {
        super.a(new d() {

            @Override
            public void a(RefreshLayout refreshlayout) {
                listener.onLoadMore((QuametoRefreshLayout) refreshlayout);
            }

            @Override
            public void a_(RefreshLayout refreshlayout) {
                listener.onRefresh((QuametoRefreshLayout) refreshlayout);
            }
        });
    }
}
