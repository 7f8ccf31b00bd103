package com.dortefen.weizhang.ui.views.listview;

import android.content.Context;
import android.view.Gravity;

/**
 * The pull-down area above a PagingListView's rows; its content stays at the bottom edge.
 */
class PagingListHeaderView extends PagingListStateView {
    PagingListHeaderView(Context context) {
        super(context, Gravity.BOTTOM);
    }
}
