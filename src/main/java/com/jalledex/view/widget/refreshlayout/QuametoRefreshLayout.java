/*
 * Refresh container that paints a fixed background color and adapts the library's refresh and
 * load-more callbacks to this package's listener interfaces. Each constructor runs the superclass
 * setup and then initBackground. The setOnQuameto methods wrap the caller's listener in an
 * anonymous library listener and register it through the super setter. On each event they cast the
 * layout passed back to QuametoRefreshLayout before handing it on.
 */
package com.jalledex.view.widget.refreshlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.jalledex.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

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

    /**
     * The four-argument View constructor exists only from API 21, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuametoRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground();
    }

    /**
     * This runs after the superclass constructor has applied any XML attributes, so this color
     * replaces a background set there.
     */
    private void initBackground() {
        setBackgroundResource(R.color.jxedtbaseui_refresh_layout_bg);
    }

    /**
     * Pure pass-throughs. The setOnQuameto methods below call the super setters directly, so they
     * never go through these overrides.
     */
    @Override
    public SmartRefreshLayout setOnLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnLoadmoreListener listener) {
        return super.setOnLoadmoreListener(listener);
    }

    @Deprecated
    @Override
    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        return super.setOnRefreshListener(listener);
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener listener) {
        return super.setOnRefreshLoadmoreListener(listener);
    }

    /**
     * The callback argument is cast to QuametoRefreshLayout, so it must be one. A null listener
     * fails when the event fires, not here.
     */
    public void setOnQuametoLoadmoreListener(final OnLoadmoreListener listener) {
        super.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                listener.onLoadMore((QuametoRefreshLayout) refreshlayout);
            }
        });
    }

    /**
     * Same wrapping as setOnQuametoLoadmoreListener, but for refresh events; listener is captured
     * as final and is only dereferenced when a refresh fires.
     */
    public void setOnQuametoRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                listener.onRefresh((QuametoRefreshLayout) refreshlayout);

            }
        });
    }

    /**
     * One object receives both events: onLoadmore(...) goes to onLoadMore and onRefresh(...) goes
     * to onRefresh.
     */
    public void setOnQuametoRefreshLoadmoreListener(final OnRefreshLoadmoreListener listener) {
        // Registers a single library object that implements both callbacks, rather than two
        // separate wrappers.
        super.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                listener.onLoadMore((QuametoRefreshLayout) refreshlayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                listener.onRefresh((QuametoRefreshLayout) refreshlayout);
            }
        });
    }
}
