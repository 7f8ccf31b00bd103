package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * Pull-to-refresh layout whose header is a TrafficLightHeader, with trigger and hold distances
 * given in dp.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private TrafficLightHeader header;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initView();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

        // Initialise display metrics before the dp2px conversions below use them.
        PtrLocalDisplay.init(getContext());
        header = new TrafficLightHeader(getContext());

        // Pull distance that triggers a refresh
        setOffsetToRefresh(PtrLocalDisplay.dp2px(120.0F));

        // Header offset kept while loading
        setOffsetToKeepHeaderWhileLoading(PtrLocalDisplay.dp2px(100.0F));

        setHeaderView(header);
        // The header is both the header view and a UI handler, so it also receives pull-position
        // and refresh-state callbacks.
        addPtrUIHandler(header);
    }

    /**
     * ultra-ptr keeps the pull distance as a ratio of the header's height, which was 0 (header
     * not measured yet) when initView set it; set again once measured, or autoRefresh(false, ..)
     * would scroll to 0 and never start the refresh.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setOffsetToRefresh(PtrLocalDisplay.dp2px(120.0F));
    }

    /**
     * A disabled frame passes touches straight to its content, so no pull starts.
     */
    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setPtrRefreshListener(PtrUIHandler listener) {
        addPtrUIHandler(listener);
    }

    public TrafficLightHeader getHeader() {
        return header;
    }
}
