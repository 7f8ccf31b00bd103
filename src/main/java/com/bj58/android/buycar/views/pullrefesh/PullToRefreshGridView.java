/*
 * GridView-backed refresh container; the layout attributes given to this container are also passed
 * to the GridView.
 */
package com.bj58.android.buycar.views.pullrefesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 网格内容的刷新容器，列数等网格属性取自布局中本控件的属性。
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // Every instance uses android.R.id.list as its id.
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
