package com.dortefen.weizhang.ui.views.listview;

import android.content.Context;
import android.view.Gravity;

/**
 * The pull-up area below a PagingListView's rows; its content stays at the top edge.
 */
class PagingListFooterView extends PagingListStateView {
    PagingListFooterView(Context context) {
        super(context, Gravity.TOP);
    }
}
